/*
 * Shows sales statistics for a date range and optional brand, model and color filters, as a list
 * or as one of three chart views (RainAnimotion, Geomark, PinChart). onCreate sets the default
 * range from one month ago to today, sizes the charts and sends the first request.
 * RequestScaleData posts the filters, and on success HandleScaleData rebuilds the shared items,
 * scaleNames, scaleValues and sum, then redraws whichever view mainType selects. SetScaleType
 * swaps the visible container, using upView, upLinear and upBtn to undo the previous choice.
 * onActivityResult writes filter choices from TypeSelectActivity into the label TextViews that
 * RequestScaleData reads back.
 */
package com.example.elecarsandroid;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralrabex.common.base.BaseActivity;
import com.ralrabex.common.base.RalrabexApplication;
import com.ralrabex.common.util.Tools;
import com.ralrabex.common.view.CustomProgressDialog;
import com.ralrabex.common.view.Geomark;
import com.ralrabex.common.view.PinChart;
import com.ralrabex.common.view.RainAnimotion;
import com.ralrabex.http.requesthandler.HttpRequestHandlerPost;
import com.ralrabex.http.responsehandler.ResponseResultHandler;
import com.ralrabex.time.ScreenInfo;
import com.ralrabex.time.WheelMain;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
public class ScaleActivity extends BaseActivity implements View.OnClickListener{

	private Button startTimeBtn, endTimeBtn, scale_search_btn;
	private TextView scale_brand_tv, scale_model_tv, scale_color_tv;
	private Resources re = null;
	private LinearLayout scale_title_linear, tableLinear, rainLinear, geomarkLinear, pinChartLinear;
	private CustomProgressDialog dialog = null;
	private WheelMain wheelMain;
	/**
	 * One pattern is used for the date button text, the request start and end times, and the parse
	 * in popTimeMenu, so all three stay in yyyy-MM-dd.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	private TextView scale_item_name, scale_item_count;
	/**
	 * Rows shown by ScaleListAdapter; HandleScaleData clears and refills it on every response.
	 */
	private List<JSONObject> items = new ArrayList<JSONObject>();
	private JSONArray resultsArray = null;
	/**
	 * Parallel arrays with one name and one value per result row; they stay null until the first
	 * response, and the chart setters copy them only when non-null.
	 */
	private String[] scaleNames = null;
	private int[] scaleValues = null;
	private HorizontalScrollView scaleHScroll = null;
	private ScrollView pinCharScroll = null;
	private LinearLayout upLinear = null;
	private ListView scaleList = null;
	private ScaleListAdapter adapter = null;
	private JSONObject itemJson = null;
	/**
	 * upView, upLinear and upBtn record what is currently shown and highlighted, so the next
	 * switch knows what to hide or restore.
	 */
	private View upView = null;
	private Button upBtn = null, tableBtn, rainBtn, geomarkBtn, pinChartBtn;
	/**
	 * Normal (unhighlighted) drawable of upBtn, put back when another bottom button is chosen.
	 */
	private int up_bottomMenu_drawableId = 0;
	private int nameLenght = 0;
	/**
	 * Currently shown view: 0 list, 1 rain, 2 geomark, 3 pie; starts at 0 to match the list
	 * highlighted in onCreate.
	 */
	private int mainType = 0;
	public int type = 0; // 选择的类型
	private boolean hasTime = false; // 是否有时间
	private Display display = null;
	public static ScaleActivity instance = null;
	/**
	 * Display size in pixels, used for all chart geometry; sum is the total of scaleValues from
	 * the last response.
	 */
	private int width = 0, height = 0, sum = 0;
	private RainAnimotion scaleRain = null;
	private Geomark scaleGeomark = null;
	private PinChart scalePinChart = null;
	
	/**
	 * Which filter label the pending TypeSelectActivity result belongs to; onActivityResult
	 * branches on it.
	 */
	private String selectName = "brand";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scale_list);
		
		display = getWindowManager().getDefaultDisplay();
		re = getResources();
		width = display.getWidth();
		height = display.getHeight();
		
		scaleList = (ListView) findViewById(R.id.scaleList);
		adapter = new ScaleListAdapter(this);
		scaleList.setAdapter(adapter);
		
		scale_title_linear = (LinearLayout) findViewById(R.id.scale_title_linear);
		tableLinear = (LinearLayout) findViewById(R.id.tableLinear);
		rainLinear = (LinearLayout) findViewById(R.id.rainLinear);
		geomarkLinear = (LinearLayout) findViewById(R.id.geomarkLinear);
		pinChartLinear = (LinearLayout) findViewById(R.id.pinChartLinear);
		
		scale_brand_tv = (TextView) findViewById(R.id.scale_brand_tv);
		scale_model_tv = (TextView) findViewById(R.id.scale_model_tv);
		scale_color_tv = (TextView) findViewById(R.id.scale_color_tv);

		
		scale_search_btn = (Button) findViewById(R.id.scale_search_btn);
		tableBtn = (Button) findViewById(R.id.tableBtn);
		rainBtn = (Button) findViewById(R.id.rainBtn);
		geomarkBtn = (Button) findViewById(R.id.geomarkBtn);
		pinChartBtn = (Button) findViewById(R.id.pinChartBtn);
		startTimeBtn = (Button) findViewById(R.id.startTimeBtn);
		endTimeBtn = (Button) findViewById(R.id.endTimeBtn);
		upBtn = tableBtn;
		
		scaleHScroll = (HorizontalScrollView) findViewById(R.id.scaleHScroll);
		pinCharScroll = (ScrollView) findViewById(R.id.pinCharScroll);
		
		scaleRain = (RainAnimotion) findViewById(R.id.scaleRain);
		scaleGeomark = (Geomark) findViewById(R.id.scaleGeomark);
		scalePinChart = (PinChart) findViewById(R.id.scalePinChart);
		// Start state is the list view: the table button counts as highlighted and bottom_list is
		// what it returns to.
		up_bottomMenu_drawableId = R.drawable.bottom_list;
		upBtn = tableBtn;
		upLinear = tableLinear;
		upView = tableLinear;
		Calendar curr = Calendar.getInstance();
		// Subtracting one month in January rolls back to December of the previous year, and on
		// the 31st of March gives the last day of February. The default range is therefore one
		// month ago to today.
		curr.add(Calendar.MONTH, -1);
		startTimeBtn.setText(sdf.format(curr.getTime()));
		endTimeBtn.setText(sdf.format(new Date()));
		scale_search_btn.setOnClickListener(this);
		tableBtn.setOnClickListener(this);
		rainBtn.setOnClickListener(this);
		geomarkBtn.setOnClickListener(this);
		pinChartBtn.setOnClickListener(this);
		scale_brand_tv.setOnClickListener(this);
		scale_model_tv.setOnClickListener(this);
		scale_color_tv.setOnClickListener(this);
		startTimeBtn.setOnClickListener(this);
		endTimeBtn.setOnClickListener(this);
		// The chart setters make their scroll containers visible; SetList runs last so both are
		// hidden again, matching the list as first view. scaleValues is still null, so the charts
		// keep the arrays they already hold.
		SetRain();
		SetGeomark();
		SetPinChart();
		SetList();
		// First query uses the default range and the placeholder labels, which are sent as empty
		// filters.
		RequestScaleData();
		
		instance = this;
	}
	
	/**
	 * Routes every registered click; filter labels open the selector, and bottom buttons pass the
	 * view to hide later plus its container.
	 */
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.startTimeBtn:{
			popTimeMenu(startTimeBtn);
			break;
		}
		case R.id.endTimeBtn:{
			popTimeMenu(endTimeBtn);
			break;
		}
		case R.id.scale_brand_tv:{
			SelectType(2, "brand");
			break;
		}
		case R.id.scale_model_tv:{
			SelectType(1, "model");
			break;
		}
		case R.id.scale_color_tv:{
			SelectType(0, "color");
			break;
		}
		case R.id.scale_search_btn:{
			RequestScaleData();
			break;
		}
		case R.id.tableBtn:{
			SetScaleType(0, tableLinear, tableLinear);
			break;
		}
		case R.id.rainBtn:{
			SetScaleType(1, scaleRain, rainLinear);
			break;
		}
		case R.id.geomarkBtn:{
			SetScaleType(2, scaleGeomark, geomarkLinear);
			break;
		}
		case R.id.pinChartBtn:{
			SetScaleType(3, scalePinChart, pinChartLinear);
			break;
		}
		}
	}
	
	/**
	 * Does nothing without network. The "type" extra is chosen from name ("0" color, "1" model,
	 * anything else "2"), and request code 0 starts the selector. When the activity is embedded in
	 * a parent, the slide transition is applied to the parent.
	 */
	public void SelectType(int type, String name){ // 选择类型
		if(Tools.isNetwork(ScaleActivity.this)){
			selectName = name;
			Intent selectIntent = new Intent(ScaleActivity.this, TypeSelectActivity.class);
			selectIntent.putExtra("selectType", "scale");
			if(name.equals("color")){
				selectIntent.putExtra("type", "0");
			}else if(name.equals("model")){
				selectIntent.putExtra("type", "1");
			}else{
				selectIntent.putExtra("type", "2");
			}
			startActivityForResult(selectIntent, 0);
			if(getParent() != null)
				getParent().overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
			else
				overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
        // data must carry a "typeId" extra on RESULT_OK, because it is compared without a null
        // check.
        if(resultCode == TypeSelectActivity.RESULT_OK){ 
        	String typeName = data.getStringExtra("typeName");
        	String typeId = data.getStringExtra("typeId");
        	// "-2" puts the placeholder text back; RequestScaleData sends an empty filter for it.
        	// "-1" leaves the label as it was, and any other id shows typeName, which is then sent
        	// as the filter.
        	if(typeId.equals("-2")){ // 其他
        		if(selectName.equals("color")){
        			scale_color_tv.setText(re.getString(R.string.send_add_color_title));
        		}else if(selectName.equals("model")){
        			scale_model_tv.setText(re.getString(R.string.send_add_xh_title));
        		}else{
        			scale_brand_tv.setText(re.getString(R.string.scale_brand_titile));
        		}
        	}else if(typeId.equals("-1")){ // 返回
        		
        	}else {
        		if(selectName.equals("color")){
        			scale_color_tv.setText(typeName);
        		}else if(selectName.equals("model")){
        			scale_model_tv.setText(typeName);
        		}else{
        			scale_brand_tv.setText(typeName);
        		}
        	}
        }
	}
	
	/**
	 * 设置类型
	 * 参数1:0-列表;1-雨点图;2-标点图;3-饼状图
	 */
	public void SetScaleType(int clickType, View view, LinearLayout linear){
		// Clicking the view already shown does nothing. Otherwise the old view and container are
		// hidden, the new ones shown, the button highlighted and the layout recomputed from the
		// current data. For example, going from list (0) to pie (3) hides tableLinear twice, since
		// upView and upLinear are both tableLinear.
		if(clickType != mainType){
			upView.setVisibility(View.GONE);
			upLinear.setVisibility(View.GONE);
			if(clickType == 0){
				tableLinear.setVisibility(View.VISIBLE);
				BottomMenuClick(tableBtn, R.drawable.bottom_list_gl, R.drawable.bottom_list);
				SetList();
			}else if(clickType == 1){
				rainLinear.setVisibility(View.VISIBLE);
				scaleRain.setVisibility(View.VISIBLE);
				BottomMenuClick(rainBtn, R.drawable.bottom_columnar_gl, R.drawable.bottom_columnar);
				SetRain();
			}else if(clickType == 2){
				geomarkLinear.setVisibility(View.VISIBLE);
				scaleGeomark.setVisibility(View.VISIBLE);
				BottomMenuClick(geomarkBtn, R.drawable.bottom_line_gl, R.drawable.bottom_line);
				SetGeomark();
			}else if(clickType == 3){
				scalePinChart.setVisibility(View.VISIBLE);
				pinChartLinear.setVisibility(View.VISIBLE);
				BottomMenuClick(pinChartBtn, R.drawable.bottom_pie_gl, R.drawable.bottom_pie);
				SetPinChart();
			}
			// Stored after the switch so the next call hides what is now visible.
			upView = view;
			upLinear = linear;
			mainType = clickType;
		}
	}
	
	/**
	 * Gives the previous button back its normal drawable and color, and gives clickBtn the
	 * highlighted drawableId1. drawableId2 is kept to restore clickBtn later; for example, rain
	 * passes bottom_columnar_gl now and bottom_columnar for later.
	 */
	public void BottomMenuClick(Button clickBtn, int drawableId1, int drawableId2){
		setButtonDrawable(upBtn, up_bottomMenu_drawableId);
		upBtn.setTextColor(re.getColor(R.color.tabhost_btn_color));
		setButtonDrawable(clickBtn, drawableId1);
		clickBtn.setTextColor(re.getColor(R.color.tabhost_btn_gl_color));
		up_bottomMenu_drawableId = drawableId2;
		upBtn = clickBtn;
		
	}
	
	public void setButtonDrawable(Button btn, int drawableId){
		Drawable drawable= getResources().getDrawable(drawableId);
		// setCompoundDrawables draws nothing without bounds, so the drawable's minimum size is
		// used; it goes in the top slot, above the text.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		btn.setCompoundDrawables(null, drawable, null, null);
	}
	
	
	/**
	 * 请求销售数据
	 */
	public void RequestScaleData(){
		// Without network no dialog appears and no request is made.
		if(Tools.isNetwork(ScaleActivity.this)){
			dialog = Tools.cereateProgressDialog(ScaleActivity.this, re.getString(R.string.scale_request_ts), 1);
			dialog.show();
			JSONObject scaleJson = new JSONObject();
			try {
				scaleJson.put("userId", RalrabexApplication.gAppContext.userId);
				scaleJson.put("type", RalrabexApplication.gAppContext.userType);
				scaleJson.put("startTime", startTimeBtn.getText().toString());
				scaleJson.put("endTime", endTimeBtn.getText().toString());
				// A label still showing its placeholder string means no filter, so an empty string
				// is sent for that field.
				if(scale_brand_tv.getText().equals(re.getString(R.string.scale_brand_titile)))
					scaleJson.put("carBrand", "");
				else
					scaleJson.put("carBrand", scale_brand_tv.getText().toString());
				if(scale_model_tv.getText().equals(re.getString(R.string.send_add_xh_title)))
					scaleJson.put("carModel", "");
				else
					scaleJson.put("carModel", scale_model_tv.getText().toString());
				if(scale_color_tv.getText().equals(re.getString(R.string.send_add_color_title)))
					scaleJson.put("carColor", "");
				else
					scaleJson.put("carColor", scale_color_tv.getText().toString());
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			HttpRequestHandlerPost post = new HttpRequestHandlerPost();
			post.post(Tools.getURL2(scaleJson, "static/saleStatic.do"), new ResponseResultHandler<String>(){
				public void onSuccess(String t) {
					super.onSuccess(t);
					if(dialog != null)
						dialog.cancel();
					try {
						JSONObject resultJson = new JSONObject(t);
						// Only flag "0" counts as success; any other flag, a missing key or bad
						// JSON shows the same error toast as a network failure.
						String scaleFlag = resultJson.getString("flag");  // 0表示成功
						if(scaleFlag.equals("0")){
							resultsArray = resultJson.getJSONArray("results");
							HandleScaleData();
						}else{
							Tools.showToast(ScaleActivity.this, re.getString(R.string.request_error_title));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Tools.showToast(ScaleActivity.this, re.getString(R.string.request_error_title));
					}
				}
				// The progress dialog is cancelled on both paths, so it cannot stay on screen
				// after a response.
				public void onFailure(Throwable t, String strMsg) {
					super.onFailure(t, strMsg);
					if(dialog != null)
						dialog.cancel();
					Tools.showToast(ScaleActivity.this, re.getString(R.string.request_error_title));
				}
			});
		}
	}
	
	public void HandleScaleData(){
		// Totals are reset before rebuilding, so values never add up across requests.
		items.clear();
		nameLenght = 0; // 重置 字符大小
		sum = 0;
		if(resultsArray != null && resultsArray.length() > 0){
			scaleValues = new int[resultsArray.length()];
			scaleNames = new String[resultsArray.length()];
			for(int i = 0; i < resultsArray.length(); i++){
				try {
					JSONObject json = resultsArray.getJSONObject(i);
					// "data" must be an integer string. A row missing a key is left out of items
					// and sum, and its array slots keep their defaults.
					scaleValues[i] = Integer.parseInt(json.getString("data"));
					scaleNames[i] = json.getString("name");
					items.add(json);
					// Example: values 3, 5 and 2 give sum 10, which SetPinChart uses as the pie
					// total.
					sum += scaleValues[i];
					if(scaleNames[i].length() > nameLenght) // 比较字符串的名称
						nameLenght = scaleNames[i].length();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			scale_title_linear.setVisibility(View.VISIBLE);
		}else{
			// An empty result still gives the charts one entry, a placeholder name with value 0.
			// items stays empty, so the list shows nothing and the title row is hidden.
			scaleValues = new int[1];
			scaleNames = new String[1];
			scaleNames[0] = re.getString(R.string.scale_null_data_ts);
			scale_title_linear.setVisibility(View.GONE);
			Tools.showToast(ScaleActivity.this, re.getString(R.string.scale_select_ts));
		}
		
		// Only the visible view is redrawn; the others get the new data when SetScaleType switches
		// to them.
		if(mainType == 0){ // 列表
			if(items != null)
				SetList();
		}else if(mainType == 1){ // 雨点图
			SetRain();
		}else if(mainType == 2){
			SetGeomark(); // 标点图
		}else if(mainType == 3){
			SetPinChart(); // 饼状图
		}
		// The adapter is notified even when the list is hidden, since items changed in every case.
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * 列表
	 */
	public void SetList(){
		// The list lives in tableLinear, so this only hides both chart scroll containers.
		scaleHScroll.setVisibility(View.GONE);
		pinCharScroll.setVisibility(View.GONE);
	}
	
	/**
	 * 雨点图
	 */
	public void SetRain(){
		scaleHScroll.setVisibility(View.VISIBLE);
		// Each redraw starts scrolled to the left edge.
		scaleHScroll.scrollTo(0, 0);
		pinCharScroll.setVisibility(View.GONE);
		if(scaleValues != null){
			// The chart gets its own copies, so a later response does not change arrays it is
			// drawing.
			scaleRain.scaleValues = scaleValues.clone();
			scaleRain.scaleNames = scaleNames.clone();
		}
		// New zeroed array sized to the entry count on every call.
		scaleRain.mSweep = new float[scaleRain.scaleNames.length]; // 控制动画的变量值
		scaleRain.xyColor = re.getColor(R.color.rain_line_color);
		scaleRain.zzColor = re.getColor(R.color.rain_zhuzi_color);
		scaleRain.kdColor = re.getColor(R.color.rain_kedu_color);
		// Integer arithmetic; at 720x1280, yLength = (1280/7)*3 = 546, and gapX = (720/8)*6/8*2 =
		// 540/8*2 = 67*2 = 134.
		scaleRain.yLength = (height / 7) * 3;  	// y轴长度
		scaleRain.gapX = (width / 8) * 6 / 8 * 2;   	// X轴每个点之间间距
		// At least eight slots are laid out: 3 values give right = 134*8 = 1072, and 12 values
		// give 134*12 = 1608.
		if(scaleRain.scaleValues.length < 8){  // 不足8个
			scaleRain.right = scaleRain.gapX * 8; // 右边长度
		}else{
			scaleRain.right = scaleRain.gapX * scaleRain.scaleValues.length; // 右边长度
		}
		scaleRain.left = width / 8;
		
		// 动态调整
		ViewGroup.LayoutParams l = rainLinear.getLayoutParams();
		// Container width is the plot plus a margin of left on each side, e.g. 1072 + 2*90 = 1252.
		// That is wider than a 720 screen, so scaleHScroll scrolls.
		l.width = scaleRain.right + scaleRain.left * 2;
		l.height = height;
		rainLinear.setLayoutParams(l);
	}
	
	/**
	 * 标点图
	 */
	public void SetGeomark(){
		// Same layout as SetRain, with Geomark's own colors and no mSweep array.
		scaleHScroll.setVisibility(View.VISIBLE);
		scaleHScroll.scrollTo(0, 0);
		pinCharScroll.setVisibility(View.GONE);
		if(scaleValues != null){
			scaleGeomark.scaleValues = scaleValues.clone();
			scaleGeomark.scaleNames = scaleNames.clone();
		}
		scaleGeomark.xyColor = re.getColor(R.color.rain_line_color);
		scaleGeomark.kdColor = re.getColor(R.color.rain_kedu_color);
		scaleGeomark.lineColor = re.getColor(R.color.geomark_line_color);
		scaleGeomark.count = 0;
		// 数据布局属性
		scaleGeomark.yLength = (height / 7) * 3;  	// y轴长度
		// Same spacing as the rain chart, so both charts line up at a given screen width; at 720
		// wide, gapX is 134.
		scaleGeomark.gapX = (width / 8) * 6 / 8 * 2;   	// X轴每个点之间间距
		if(scaleGeomark.scaleValues.length < 8){  // 不足8个
			scaleGeomark.right = scaleGeomark.gapX * 8; // 右边长度
		}else{
			scaleGeomark.right = scaleGeomark.gapX * scaleGeomark.scaleValues.length; // 右边长度
		}
		scaleGeomark.left = width / 8;
		
		// 动态调整
		ViewGroup.LayoutParams l = geomarkLinear.getLayoutParams();
		l.width = scaleGeomark.right + scaleGeomark.left * 2;
		l.height = height;
		geomarkLinear.setLayoutParams(l);
	}
	
	/**
	 * 饼图
	 */
	public void SetPinChart(){
		// The pie uses the vertical ScrollView; the horizontal one is hidden.
		scaleHScroll.setVisibility(View.GONE);
		pinCharScroll.setVisibility(View.VISIBLE);
		pinCharScroll.scrollTo(0, 0);
		if(scaleValues != null){
			scalePinChart.scaleValues = scaleValues.clone();
			scalePinChart.scaleNames = scaleNames.clone();
		}
		scalePinChart.mSweep = new float[scalePinChart.scaleNames.length]; // 控制动画的变量值
		
		// At width 720: arcHeight = 480 + top, arcWidth = 600, rectSpacing = 300, left = 120.
		scalePinChart.arcHeight = (width / 3) * 2 + scalePinChart.top; 
		scalePinChart.arcWidth = (width / 6) * 5;
		scalePinChart.rectSpacing = (width / 6) * 5 / 2;
		scalePinChart.left = width / 6;
		scalePinChart.isCount = true;
		// A zero total, as with empty data, is replaced by 360, so the chart never gets a zero
		// sum.
		if(sum > 0)
			scalePinChart.sum = sum; // 数量
		else
			scalePinChart.sum = 360;
		// 动态调整
		ViewGroup.LayoutParams l = pinChartLinear.getLayoutParams();
		l.width = width;
		// pieBottom adds top to arcHeight, which already includes top.
		int pieBottom = scalePinChart.top + scalePinChart.arcHeight;
		int legendTop = pieBottom + scalePinChart.rectRadius;
		// Three legend entries per row, rounded up: 7 values give 3 rows, so 3*80 + 30 = 270 px is
		// added below legendTop.
		int legendRows = scalePinChart.scaleValues.length % 3 == 0 ? scalePinChart.scaleValues.length / 3 : scalePinChart.scaleValues.length / 3 + 1;
		l.height = legendTop + (legendRows * 80 + 30);
		pinChartLinear.setLayoutParams(l);
	}
	
	/**
	 * 时间选择
	 */
	public void popTimeMenu(final Button timeBtn){
		// Builds a date-only wheel picker (hasTime is false), starting from the date shown on the
		// tapped button.
		View timepickerview = LayoutInflater.from(ScaleActivity.this).inflate(R.layout.timepicker, null);
		ScreenInfo screenInfo = new ScreenInfo(ScaleActivity.this);
		wheelMain = new WheelMain(timepickerview, hasTime);
		wheelMain.yearTitle = re.getString(R.string.renewal_year_title);
		wheelMain.monthTitle = re.getString(R.string.renewal_month_title);
		wheelMain.dayTitle = re.getString(R.string.renewal_day_title);
		wheelMain.hoursTitle = re.getString(R.string.renewal_hours_title);
		wheelMain.minuteTitle = re.getString(R.string.renewal_minute_title);
		
		wheelMain.screenheight = screenInfo.getHeight(); // 获得屏幕高度
		String timeStr = timeBtn.getText().toString();
		Calendar calendar = Calendar.getInstance();  
		try {
			// If the text cannot be parsed, the calendar stays at the current date.
			calendar.setTime(sdf.parse(timeStr));
		} catch (ParseException e) {
			e.printStackTrace();
		} 
		int year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based (January is 0) and is passed to initDateTimePicker
		// unchanged.
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DATE);
		wheelMain.initDateTimePicker(year,month,day);
		
		new AlertDialog.Builder(ScaleActivity.this).setTitle(re.getString(R.string.playback_choice_time_title)).setView(timepickerview)
		.setPositiveButton(re.getString(R.string.dialog_confirm_title), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				try {
					// The picker string is parsed and formatted again with sdf, so the button
					// always ends up in yyyy-MM-dd. If parsing fails, the button keeps its old
					// date.
					timeBtn.setText(sdf.format(sdf.parse(wheelMain.getTime())));
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		})
		.setNegativeButton(re.getString(R.string.dialog_cancel_title), new DialogInterface.OnClickListener() {	 
			// Cancel only closes the dialog; the button text is not touched.
			public void onClick(DialogInterface dialog, int which) {
			}
		}).show();
	}
	
	// 自定义适配器
	class ScaleListAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		/**
		 * Uses the activity's items directly, so notifyDataSetChanged is enough after
		 * HandleScaleData.
		 */
		public ScaleListAdapter(Context context) {
			mContext = context;
			inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		
		private Context mContext;
		/**
		 * The row count follows items; getItem returns null, so rows can only be reached through
		 * items.
		 */
		public int getCount() { return items.size(); }
		public Object getItem(int position) { return null; }
		public long getItemId(int position) {return position;}
		public View getView(final int position, View v, ViewGroup parent) {
			// A recycled row view is reused, and only a null one is inflated.
			if (v == null) v = inflater.inflate(R.layout.scale_list_item, null);
			
			// Writes into activity fields that each call overwrites, so they only ever hold the
			// row being bound.
			scale_item_name = (TextView) v.findViewById(R.id.scale_item_name);
			scale_item_count = (TextView) v.findViewById(R.id.scale_item_count);

			try {
				itemJson = items.get(position);
				scale_item_name.setText(itemJson.getString("name"));
				// "data" is shown as the raw string, with no parsing.
				scale_item_count.setText(itemJson.getString("data"));
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			return v;
		}
	}
	
	/**
	 * Returns the global menu height. When it is still 0 and MainActivity exists,
	 * MainActivity.SelectMenu is asked instead and its string parsed as an int; that value is not
	 * stored here. With no MainActivity, the global value is returned even if it is 0.
	 */
	public int SelectMenuHeight(){
		if(MainActivity.instance != null){ // 主页面活动
			if(RalrabexApplication.gAppContext.menuHeight == 0){ // 全局变量为空，获取标题头高度
				return Integer.parseInt(MainActivity.instance.SelectMenu());
			}
		}
		return RalrabexApplication.gAppContext.menuHeight;
	}
}
