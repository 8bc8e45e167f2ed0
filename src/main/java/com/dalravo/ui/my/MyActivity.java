/*
 * Shows a personal page with a header of avatar, name, account and wealth lines, followed by rows
 * that each open another screen. onCreate inflates my_activity, calls sizeUtils.initMy(), looks up
 * every view, applies sizes and margins to them through changdiptopxUtil, fills the header from
 * the inherited personInfo, and attaches click handlers. Views must be found before the sizing,
 * filling and click steps, because all three dereference the fields. onResume repeats initMy() and
 * the header fill, so the header is rewritten from personInfo whenever the page returns to the
 * front.
 */
package com.dalravo.ui.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.frame.utils.Utils;
import com.dalravo.R;
import com.dalravo.ui.TongjiActivity;

/**
 * Screen built on TongjiActivity. The sizeUtils, changdiptopxUtil, imagebitmap and personInfo
 * members used below are not declared in this class, so they come from the superclass.
 */
public class MyActivity extends TongjiActivity {
	//找到头像所在的LinearLayout
	private LinearLayout myOperationHeadLinear;
	//找到头像
	private ImageView myOperationHeadImage;
	//找到运行大图标
	private ImageView myOperationArrow;
	//找到名字
	private TextView myOperationName;
	//找到账号
	private TextView myOperationNamecode;
	//找到财富
	private TextView myOperationMoneycode;
	//找到运行所在的LinearLayout
	private LinearLayout myOperationLinear;
	//找到运行分隔线
	private View myOperationTopline;
	
	//找到事件所在的LinearLayout
	private LinearLayout myEventsLinear;
	//找到事件图标
	private ImageView myEventsImage;
	//找到事件大图标
	private ImageView myEventsArrow;
	//找到事件文字
	private TextView myEventsTextview;
	//找到事件分隔线
	private View myEventsTopline;
	
	//找到一致所在的LinearLayout
	private LinearLayout myCoincidentIndicatorsLinear;
	//找到一致图标
	private ImageView myCoincidentIndicatorsImage;
	//找到一致大图标
	private ImageView myCoincidentIndicatorsArrow;
	//找到一致文字
	private TextView myCoincidentIndicatorsTextview;
	//找到一致分隔线
	private View myCoincidentIndicatorsTopline;
	
	//找到游戏所在的LinearLayout
	private LinearLayout myPlayLinear;
	//找到游戏图标
	private ImageView myPlayImage;
	//找到游戏大图标
	private ImageView myPlayArrow;
	//找到游戏文字
	private TextView myPlayTextview;
	//找到游戏分隔线
	private View myPlayTopline;
	
	//找到习惯所在的LinearLayout
	private LinearLayout myHabitsLinear;
	//找到习惯图标
	private ImageView myHabitsImage;
	//找到习惯大图标
	private ImageView myHabitsArrow;
	//找到习惯文字
	private TextView myHabitsTextview;
	//找到习惯分隔线
	private View myHabitsTopline;
	
	//找到钱包所在的LinearLayout
	private LinearLayout myMoneyLinear;
	//找到钱包图标
	private ImageView myMoneyImage;
	//找到钱包大图标
	private ImageView myMoneyArrow;
	//找到钱包文字
	private TextView myMoneyTextview;
	//找到钱包分隔线
	private View myMoneyTopline;
	
	//找到设置所在的LinearLayout
	private LinearLayout mySetupLinear;
	//找到设置图标
	private ImageView mySetupImage;
	//找到设置大图标
	private ImageView mySetupArrow;
	//找到设置文字
	private TextView mySetupTextview;
	//找到设置分隔线
	private View mySetupTopline;
	//找到设置下分隔线
	private View mySetupBottomline;
	
	//找到头部title
	private TextView myHeadText;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before findid(), otherwise findViewById finds nothing and every
		// field is left null.
		setContentView(R.layout.my_activity);
		// initMy() is called before dipinit(), which reads sizeUtils values for every view.
		sizeUtils.initMy();
		// Order matters here: dipinit, init and clickinit all use the fields assigned by findid
		// and would throw NullPointerException if run before it.
		findid();
		dipinit();
		init();
		clickinit();
		
		
	}
	/**
	 * Binds each field to its view in my_activity. Seven rows each get a clickable container, an
	 * arrow and a top divider. The operation row uses the avatar and three text lines, while each
	 * of the other six uses one icon and one label. The header title and the setup bottom divider
	 * complete the set.
	 */
	private void findid() {
		myOperationLinear=(LinearLayout)findViewById(R.id.my_operation_linear);
			myEventsLinear=(LinearLayout)findViewById(R.id.my_events_linear);
			myCoincidentIndicatorsLinear=(LinearLayout)findViewById(R.id.my_coincident_indicators_linear);
			myPlayLinear=(LinearLayout)findViewById(R.id.my_play_linear);
			myHabitsLinear=(LinearLayout)findViewById(R.id.my_habits_linear);
			mySetupLinear=(LinearLayout)findViewById(R.id.my_setup_linear);
			myMoneyLinear=(LinearLayout)findViewById(R.id.my_money_linear);
		
			// Holds the avatar and is sized separately from the row container above.
			myOperationHeadLinear=(LinearLayout)findViewById(R.id.my_operation_head_linear);
			
		myOperationHeadImage=(ImageView)findViewById(R.id.my_operation_head_image);
			myEventsImage=(ImageView)findViewById(R.id.my_events_image);
			myCoincidentIndicatorsImage=(ImageView)findViewById(R.id.my_coincident_indicators_image);
			myPlayImage=(ImageView)findViewById(R.id.my_play_image);
			myHabitsImage=(ImageView)findViewById(R.id.my_habits_image);
			mySetupImage=(ImageView)findViewById(R.id.my_setup_image);
			myMoneyImage=(ImageView)findViewById(R.id.my_money_image);
			
			
			
			myOperationArrow=(ImageView)findViewById(R.id.my_operation_arrow);
			myEventsArrow=(ImageView)findViewById(R.id.my_events_arrow);
			myCoincidentIndicatorsArrow=(ImageView)findViewById(R.id.my_coincident_indicators_arrow);
			myPlayArrow=(ImageView)findViewById(R.id.my_play_arrow);
			myHabitsArrow=(ImageView)findViewById(R.id.my_habits_arrow);
			mySetupArrow=(ImageView)findViewById(R.id.my_setup_arrow);
			myMoneyArrow=(ImageView)findViewById(R.id.my_money_arrow);
			
			myHeadText=(TextView)findViewById(R.id.my_head_text);
			
			myOperationName=(TextView)findViewById(R.id.my_operation_name);
			myOperationNamecode=(TextView)findViewById(R.id.my_operation_namecode);
			myOperationMoneycode=(TextView)findViewById(R.id.my_operation_moneycode);
			myEventsTextview=(TextView)findViewById(R.id.my_events_textview);
			myCoincidentIndicatorsTextview=(TextView)findViewById(R.id.my_coincident_indicators_textview);
			myPlayTextview=(TextView)findViewById(R.id.my_play_textview);
			myHabitsTextview=(TextView)findViewById(R.id.my_habits_textview);
			mySetupTextview=(TextView)findViewById(R.id.my_setup_textview);
			myMoneyTextview=(TextView)findViewById(R.id.my_money_textview);
			
			// Dividers stay plain Views, since this class only changes their size and margins.
			myOperationTopline=findViewById(R.id.my_operation_topline);
			myEventsTopline=findViewById(R.id.my_events_topline);
			myCoincidentIndicatorsTopline=findViewById(R.id.my_coincident_indicators_topline);
			myPlayTopline=findViewById(R.id.my_play_topline);
			myHabitsTopline=findViewById(R.id.my_habits_topline);
			mySetupTopline=findViewById(R.id.my_setup_topline);
			myMoneyTopline=findViewById(R.id.my_money_topline);
			mySetupBottomline=findViewById(R.id.my_setup_bottomline);
	}
	/**
	 * Applies sizes, margins and text sizes taken from sizeUtils through changdiptopxUtil, so the
	 * results depend on initMy() having run first.
	 */
	private void dipinit() {
		changdiptopxUtil.AdaptiveLinear(myOperationHeadLinear, sizeUtils.myOperationHeadLinearWidth, sizeUtils.myOperationHeadLinearHeight);
		// The avatar gets the same value for width and height, so it stays square.
		changdiptopxUtil.AdaptiveLinear(myOperationHeadImage, sizeUtils.myOperationHeadImage, sizeUtils.myOperationHeadImage);
		// The six menu icons share one size and one set of four margins. Changing the values for
		// one row alone would shift its icon out of line with the others.
		changdiptopxUtil.AdaptiveView(myEventsImage, sizeUtils.Linear, sizeUtils.myImage, sizeUtils.myImage,
				sizeUtils.margintwenty, sizeUtils.margineight, sizeUtils.marginfifteen, sizeUtils.margineight
				);
		changdiptopxUtil.AdaptiveView(myCoincidentIndicatorsImage, sizeUtils.Linear, sizeUtils.myImage, sizeUtils.myImage,
				sizeUtils.margintwenty, sizeUtils.margineight, sizeUtils.marginfifteen, sizeUtils.margineight
				);
		changdiptopxUtil.AdaptiveView(myPlayImage, sizeUtils.Linear, sizeUtils.myImage, sizeUtils.myImage,
				sizeUtils.margintwenty, sizeUtils.margineight, sizeUtils.marginfifteen, sizeUtils.margineight
				);
		changdiptopxUtil.AdaptiveView(myHabitsImage, sizeUtils.Linear, sizeUtils.myImage, sizeUtils.myImage,
				sizeUtils.margintwenty, sizeUtils.margineight, sizeUtils.marginfifteen, sizeUtils.margineight
				);
		changdiptopxUtil.AdaptiveView(mySetupImage, sizeUtils.Linear, sizeUtils.myImage, sizeUtils.myImage,
				sizeUtils.margintwenty, sizeUtils.margineight, sizeUtils.marginfifteen, sizeUtils.margineight
				);
		changdiptopxUtil.AdaptiveView(myMoneyImage, sizeUtils.Linear, sizeUtils.myImage, sizeUtils.myImage,
				sizeUtils.margintwenty, sizeUtils.margineight, sizeUtils.marginfifteen, sizeUtils.margineight
				);
		// All seven arrows get the same size, with marginfifteen in the third margin slot and zero
		// in the other three.
		changdiptopxUtil.AdaptiveView(myOperationArrow, sizeUtils.Linear, sizeUtils.myOperationArrowWidth, sizeUtils.myOperationArrowHeight,
				0, 0, sizeUtils.marginfifteen, 0
				);
		changdiptopxUtil.AdaptiveView(myEventsArrow, sizeUtils.Linear, sizeUtils.myOperationArrowWidth, sizeUtils.myOperationArrowHeight,
				0, 0, sizeUtils.marginfifteen, 0
				);
		changdiptopxUtil.AdaptiveView(myCoincidentIndicatorsArrow, sizeUtils.Linear, sizeUtils.myOperationArrowWidth, sizeUtils.myOperationArrowHeight,
				0, 0, sizeUtils.marginfifteen, 0
				);
		changdiptopxUtil.AdaptiveView(myPlayArrow, sizeUtils.Linear, sizeUtils.myOperationArrowWidth, sizeUtils.myOperationArrowHeight,
				0, 0, sizeUtils.marginfifteen, 0
				);
		changdiptopxUtil.AdaptiveView(myHabitsArrow, sizeUtils.Linear, sizeUtils.myOperationArrowWidth, sizeUtils.myOperationArrowHeight,
				0, 0, sizeUtils.marginfifteen, 0
				);
		changdiptopxUtil.AdaptiveView(mySetupArrow, sizeUtils.Linear, sizeUtils.myOperationArrowWidth, sizeUtils.myOperationArrowHeight,
				0, 0, sizeUtils.marginfifteen, 0
				);
		changdiptopxUtil.AdaptiveView(myMoneyArrow, sizeUtils.Linear, sizeUtils.myOperationArrowWidth, sizeUtils.myOperationArrowHeight,
				0, 0, sizeUtils.marginfifteen, 0
				);
		// The title is the only text view given a width (MATCH) and a height (headRelatHeight)
		// along with its text size; the rest only get a text size.
		changdiptopxUtil.AdaptiveText(myHeadText, sizeUtils.Linear, sizeUtils.textsixteen, sizeUtils.MATCH, sizeUtils.headRelatHeight);
		// The name uses textfifteen, while account, wealth and every row label use textthirteen.
		changdiptopxUtil.AdaptiveText(myOperationName, sizeUtils.textfifteen);
		changdiptopxUtil.AdaptiveText(myOperationNamecode, sizeUtils.textthirteen);
		changdiptopxUtil.AdaptiveText(myOperationMoneycode, sizeUtils.textthirteen);
		
		changdiptopxUtil.AdaptiveText(myEventsTextview, sizeUtils.textthirteen);
		changdiptopxUtil.AdaptiveText(myCoincidentIndicatorsTextview, sizeUtils.textthirteen);
		changdiptopxUtil.AdaptiveText(myPlayTextview, sizeUtils.textthirteen);
		changdiptopxUtil.AdaptiveText(myHabitsTextview, sizeUtils.textthirteen);
		changdiptopxUtil.AdaptiveText(mySetupTextview, sizeUtils.textthirteen);
		changdiptopxUtil.AdaptiveText(myMoneyTextview, sizeUtils.textthirteen);

		// Every divider is MATCH wide and marginhalfone tall; only the margins differ. The
		// operation and events dividers put margintwentyfive in the second slot.
		changdiptopxUtil.AdaptiveView(myOperationTopline, sizeUtils.Linear, sizeUtils.MATCH, sizeUtils.marginhalfone,
				0, sizeUtils.margintwentyfive, 0, 0
				);
		changdiptopxUtil.AdaptiveView(myEventsTopline, sizeUtils.Linear, sizeUtils.MATCH, sizeUtils.marginhalfone,
				0, sizeUtils.margintwentyfive, 0, 0
				);
		
		// The coincident indicators, play, habits and money dividers instead use margintwenty in
		// the first slot, so their lines are offset differently from the two above.
		changdiptopxUtil.AdaptiveView(myCoincidentIndicatorsTopline, sizeUtils.Linear, sizeUtils.MATCH, sizeUtils.marginhalfone,
				sizeUtils.margintwenty, 0, 0, 0
				);
		changdiptopxUtil.AdaptiveView(myPlayTopline, sizeUtils.Linear, sizeUtils.MATCH, sizeUtils.marginhalfone,
				sizeUtils.margintwenty, 0, 0, 0
				);
		changdiptopxUtil.AdaptiveView(myHabitsTopline, sizeUtils.Linear, sizeUtils.MATCH, sizeUtils.marginhalfone,
				sizeUtils.margintwenty, 0, 0, 0
				);
		changdiptopxUtil.AdaptiveView(myMoneyTopline, sizeUtils.Linear, sizeUtils.MATCH, sizeUtils.marginhalfone,
				sizeUtils.margintwenty, 0, 0, 0
				);
		// The setup row is framed on both sides. Its top divider uses marginsixteen in the second
		// slot, and its bottom divider, the only bottom one on the page, uses marginten in the
		// fourth.
		changdiptopxUtil.AdaptiveView(mySetupTopline, sizeUtils.Linear, sizeUtils.MATCH, sizeUtils.marginhalfone,
				0, sizeUtils.marginsixteen, 0, 0
				);
		changdiptopxUtil.AdaptiveView(mySetupBottomline, sizeUtils.Linear, sizeUtils.MATCH, sizeUtils.marginhalfone,
				0, 0, 0, sizeUtils.marginten
				);
	}
	/**
	 * Fills the header from personInfo. Running it again overwrites the previous text and image,
	 * which is what lets onResume refresh the header.
	 */
	private void init() {
		imagebitmap.display(myOperationHeadImage, personInfo.avatar);
		// With truename A, child_name B and relation C, the line reads A(BC). String concatenation
		// prints a null field as the word null.
		myOperationName.setText(personInfo.truename+"("+personInfo.child_name+personInfo.relation+")");
		// The fixed prefixes label the account and wealth lines, and the mobile and money values
		// follow them with no separator.
		myOperationNamecode.setText("账号："+personInfo.mobile);
		myOperationMoneycode.setText("财富："+personInfo.money);
	}
	/**
	 * Gives each of the seven rows a listener that opens its own screen, and every listener
	 * follows the same guard pattern.
	 */
	private void clickinit() {
		myOperationLinear.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			// When Utils.isFastDoubleClick() returns true, the empty branch drops the tap; only a
			// false result opens OperationActivity.
			if (Utils.isFastDoubleClick()) {
				        
				    } else {//点击事件触发的操作
				    	// The Intent carries only the target class and no extras, and the same
				    	// holds for every row below.
				    	Intent intent=new Intent(MyActivity.this,OperationActivity.class);
						startActivity(intent);
				    }
			}
		});
		myEventsLinear.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			if (Utils.isFastDoubleClick()) {
				        
				    } else {//点击事件触发的操作
				    	Intent intent=new Intent(MyActivity.this,MyEventsActivity.class);
						startActivity(intent);
				    }
			}
		});
		myCoincidentIndicatorsLinear.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (Utils.isFastDoubleClick()) {
			        
			    } else {//点击事件触发的操作
			    	// The coincident indicators row opens CoincidentActivity behind the same
			    	// guard.
			    	Intent intent=new Intent(MyActivity.this,CoincidentActivity.class);
					startActivity(intent);
			    }
			}
		});
		myPlayLinear.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (Utils.isFastDoubleClick()) {
			        
			    } else {//点击事件触发的操作
			    	Intent intent=new Intent(MyActivity.this,MyPlayActivity.class);
					startActivity(intent);
			    }
			}
		});
		myHabitsLinear.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (Utils.isFastDoubleClick()) {
			        
			    } else {//点击事件触发的操作
			    	Intent intent=new Intent(MyActivity.this,MyHabitsActivity.class);
					startActivity(intent);
			    }
			}
		});
		myMoneyLinear.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (Utils.isFastDoubleClick()) {
			        
			    } else {//点击事件触发的操作
			    	Intent intent=new Intent(MyActivity.this,MyMoneyActivity.class);
					startActivity(intent);
			    }
			}
		});
		mySetupLinear.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (Utils.isFastDoubleClick()) {
			        
			    } else {//点击事件触发的操作
			    	// The setup row, whose dividers are styled apart from the others in dipinit,
			    	// opens SetupActivity behind the same guard.
			    	Intent intent=new Intent(MyActivity.this,SetupActivity.class);
					startActivity(intent);
			    }
			}
		});
	}
	/**
	 * This also runs right after onCreate on first launch, so the header is filled twice then.
	 * Sizing and listeners are not redone here.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// initMy() is called again before init(). Views are not resized, because dipinit() is not
		// repeated.
		sizeUtils.initMy();
		init();
	}
	/**
	 * Only passes through to the superclass; nothing belonging to this screen is saved or released
	 * here.
	 */
	@Override
	protected void onPause() {
		super.onPause();
	}

	
	

}
