/*
 * Builds two bars for a screen in code rather than from layout XML: getHead returns a blue,
 * centred horizontal bar holding one white 18sp title, and getFoot returns a 45dp blue bar with
 * four buttons. Each getFoot call creates new buttons, stores them in the static fields and
 * attaches the click listeners held in static fields of RaldetixBaseActivity, so every footer
 * built shares the same handlers. Sizes given in dp go through RaldetixBaseActivity.dip2px before
 * being used as pixel values.
 */
package com.raldetix.common;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raldetix.core.RaldetixBaseActivity;

public class Util {
   static Button back=null;
   /**
    * getFoot reassigns forward, stop, reload and back2 on every call, so these fields point only
    * at the latest footer's buttons, which keep that footer's Context reachable until the next
    * call.
    */
   static  Button forward=null;
    static Button stop=null;
    static Button reload=null;
    static   Button  back2=null;

    public static LinearLayout getHead(Context context){
     LinearLayout headerLayout = new LinearLayout(context);
     // The header is given match-parent width and height here; RelativeLayout params are used, so
     // the sizing is meant for a RelativeLayout parent.
     RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
           RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
     headerLayout.setLayoutParams(p);
     headerLayout.setOrientation(LinearLayout.HORIZONTAL);
     headerLayout.setGravity(Gravity.CENTER);
     headerLayout.setBackgroundColor(Color.BLUE);
    TextView  title = new TextView(context);
     RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
           RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
     title.setPadding(5,5,5,5);
     title.setText("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
     title.setTextSize(18);
     title.setTextColor(Color.WHITE);
     headerLayout.addView(title,params);
      return  headerLayout;
  }
public static LinearLayout  getFoot(Context context){
  LinearLayout  footerLayout= new LinearLayout(context);
  // Width fills the parent, height is 45dp converted to pixels; ALIGN_PARENT_BOTTOM pins the bar
  // to the bottom only when its parent is a RelativeLayout.
  RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(new ViewGroup.MarginLayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, RaldetixBaseActivity.dip2px(context, 45)));
  p.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
  footerLayout.setBackgroundColor(Color.BLUE);
  footerLayout.setLayoutParams(p);
  footerLayout.setOrientation(LinearLayout.HORIZONTAL);
  footerLayout.setGravity(Gravity.CENTER);
  RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
  // 10dp converted once and applied to the left and right of each button, with no vertical
  // padding.
  int padding = RaldetixBaseActivity.dip2px(context, 10);
   back2 = new Button(context);

  back2.setPadding(padding, 0, padding, 0);
  back2.setText("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
  back2.setTextSize(17);
   forward = new Button(context);

 forward.setPadding(padding, 0, padding, 0);
 forward.setText("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
 forward.setTextSize(17);
  stop = new Button(context);

  stop.setPadding(padding, 0, padding, 0);
  stop.setText("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
  stop.setTextSize(17);
   reload = new Button(context);
  reload.setPadding(padding, 0, padding, 0);
  reload.setText("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
  reload.setTextSize(17);
  // Views are added in this order, so in the horizontal bar forward sits leftmost, followed by
  // back2, stop and reload.
  footerLayout.addView(forward, params);
  footerLayout.addView(back2, params);
  footerLayout.addView(stop, params);
  footerLayout.addView(reload, params);
   // Listeners are shared static fields of RaldetixBaseActivity, so every footer's buttons trigger
   // the same handlers.
   back2.setOnClickListener(RaldetixBaseActivity.wback);
   forward.setOnClickListener(RaldetixBaseActivity.wforward);
   stop.setOnClickListener(RaldetixBaseActivity.wstopLoading);
   reload.setOnClickListener(RaldetixBaseActivity.wreload);
  return  footerLayout;
}
}
