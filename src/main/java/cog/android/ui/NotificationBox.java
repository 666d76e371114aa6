package cog.android.ui;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import cog.android.Alerter;

import java.util.ArrayList;
import java.util.List;

/**
 * <h3>Summary</h3> <br/>
 * This class is used to provide information to the user in a non-intrusive format.
 * 
 * Each notification box shows one message at a time; showing a new message replaces the previous one.
 * With the insert positions, the content of the activity is pushed aside so the notification can be read.
 * 
 * <h3>Rules</h3>
 * <ol>
 * <li>The color and format of the message are set up by the theme</li>
 * <li>Fonts may be changed independently through {@code NotificationBox.setTypeface() method}</li>
 * <li>Notifications are always shown on the main thread</li>
 * </ol>
 * 
 * <p>
 * <b>Note: By default, NotificationBox displays information at the bottom
 * of the screen with a floating position.</b>
 * </p>
 * 
 * @see cog.android.Alerter
 */
public class NotificationBox 
{
  /**
   * Only one message per box at a time, identified by a tag that is built from the current time.
   */
  protected Activity activity;
  protected int bgColor, textColor;
  
  public static final String TAG_IDENTIFIER = "--cog-notification-box";
  public String tag;

  /**
   * The tags of every box created in the process are shared statically and never removed, so
   * removeAll also targets boxes from other instances and earlier activities.
   */
  private static List<String> tags = new ArrayList<String>();
  
  protected TextView tv;
  protected LinearLayout container;
  
  /**
   * The content frame of the activity, which the notification boxes are added to.
   */
  protected FrameLayout root;
  
  protected View rootChild;
  protected FrameLayout.LayoutParams lp_container;
  
  protected Typeface tf;
  
  // default themes; 
  /**
   * Yellow box with dark text, using the background color {@code #FFFF99}.
   */
  public static final int THEME_DEFAULT = 1;
  /**
   * Red box with white text, meant to be used for errors.
   */
  public static final int THEME_RED = 2;
  protected int theme = THEME_DEFAULT;
  
  public static final int POSITION_FLUSH_TOP = 11;
  public static final int POSITION_FLUSH_BOTTOM = 12;
  public static final int POSITION_FLOAT_TOP = 13;
  public static final int POSITION_FLOAT_BOTTOM = 14;
  
  public static final int POSITION_INSERT_TOP = 15;
  public static final int POSITION_INSERT_BOTTOM = 16;
  
  protected int position = POSITION_FLOAT_BOTTOM;
  
  protected String bg_color_red_1 = "#CC1010";

  protected String bg_color_yellow_default = "#FFFF99";
  protected String text_color_light_theme = "#202020";
  
  protected String text_color_dark_theme = "#FFFFFF";
  
  /**
   * If a container is not persistent, clicking the message removes it.
   * If a container is persistent, clicking has no effect on the container.
   */
  protected boolean persistent = false;
  
  /**
   * Paddings are fixed pixel values, e.g. 3.7 * 6.0 = 22.2 truncates to 22 px; they are not scaled
   * for density.
   */
  protected int padding_left = (int)(6.0 * 6.0);
  protected int padding_right = (int)(6.0*6.0);
  protected int padding_top = (int)(3.7*6.0);
  protected int padding_bottom = (int)(4.0*6.0);
  protected int margin_float = 64;
    
  protected float textSize = 14.0f;
  
  /**
   * Static, so the height last measured is shared by all boxes.
   */
  protected static int containerHeight;
  
  protected int originalRootMarginTop = 0;
  protected int originalRootMarginBottom = 0;
  
  /**
   * Runs before activity and root are assigned, so subclasses overriding it can only set plain
   * fields such as colors and paddings.
   */
  protected void init()
  {
  }
  
  public NotificationBox(Activity activity)
  {
    this.init();
    this.activity = activity;
    root = (FrameLayout)activity.findViewById(android.R.id.content);
    // Child 0 of the content frame is taken as the activity content that the insert positions
    // shift.
    rootChild = root.getChildAt(0);    
    
    lp_container = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    // The float positions change only gravity and margins on the existing params, so the
    // previously set margins are carried over; the other positions create new params.
    setPosition(position);
    //position is already set to FLOAT_BOTTOM
    setTheme(theme);
  }
  
  private String createTag()
  {
    // Two boxes created within the same millisecond get the same tag, so one removal can find the
    // other box.
    tag = TAG_IDENTIFIER + System.currentTimeMillis();
    tags.add(tag);
    return tag;
  }
  
  public NotificationBox(Activity activity, Typeface tf)
  {
    this(activity);
    setTypeface(tf);
  }

  public void setTheme(int theme)
  {
    this.theme = theme;
    // Values other than the two themes keep the existing colors.
    switch (theme)
    {
      case THEME_DEFAULT:
        setBgColor(bg_color_yellow_default);
        setTextColor(text_color_light_theme);
      break;
      case THEME_RED:
        setBgColor(bg_color_red_1);
        setTextColor(text_color_dark_theme);
      break;
    }
  }
  
  public void setPosition(int position)
  {
    this.position = position;
    switch (position)
    {
      case POSITION_FLUSH_TOP:
        lp_container = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp_container.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        lp_container.topMargin = 0;
        lp_container.leftMargin = 0;
        lp_container.rightMargin = 0;
      break;
      case POSITION_FLUSH_BOTTOM:
        lp_container = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp_container.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        lp_container.topMargin = 0;
        lp_container.leftMargin = 0;
        lp_container.rightMargin = 0;
      break;
      // Does not reset bottomMargin, so a value from an earlier POSITION_FLOAT_BOTTOM is kept.
      case POSITION_FLOAT_TOP:  
        lp_container.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        lp_container.topMargin = margin_float;
        lp_container.leftMargin = margin_float;
        lp_container.rightMargin = margin_float;
      break;
      case POSITION_FLOAT_BOTTOM:
        lp_container.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        lp_container.bottomMargin = margin_float;
        lp_container.leftMargin = margin_float;
        lp_container.rightMargin = margin_float;
      break;
      // No gravity is set, so FrameLayout places the container at its default top-start.
      case POSITION_INSERT_TOP:
        lp_container = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp_container.topMargin = 0;
        lp_container.bottomMargin = 0;
        lp_container.leftMargin = 0;
        lp_container.rightMargin = 0;
      break;
      case POSITION_INSERT_BOTTOM:
        lp_container = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp_container.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        lp_container.topMargin = 0;
        lp_container.bottomMargin = 0;
        lp_container.leftMargin = 0;
        lp_container.rightMargin = 0;
      break;
    }
  }
  
  public void setTypeface(Typeface typeface)
  {
    this.tf = typeface;
  }
  
  protected void setTextColor(String colorString)
  {
    this.textColor = Color.parseColor(colorString);
  }
  
  protected void setBgColor(String colorString)
  {
    this.bgColor = Color.parseColor(colorString);
  }

  public void setPersistent(boolean persistent)
  {
    this.persistent = persistent;
  }
  
  private LayoutParams getRootChildLayoutParams()
  {
    LayoutParams lp_rootChild = null;
    // Casting fails when the content child does not use FrameLayout params; a default is used
    // then, and that default is never attached to the child.
    try { lp_rootChild = (LayoutParams)rootChild.getLayoutParams();} catch (Exception e){}
    if (rootChild == null || lp_rootChild == null) { lp_rootChild = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT); }
    return lp_rootChild;
  }
  
  /**
   * This method will remove all notification boxes created by show().
   */
  public void removeAll()
  {
    for (int i = 0; i < tags.size(); i++)
    {
      final View container = root.findViewWithTag(tags.get(i));
      remove(container);
    }
  }
  
  /**
   * This method will remove the exact notification box currently being referenced.
   */
  public void remove()
  {
    final View container = root.findViewWithTag(tag);
    if (container == null) { return; }
    remove(container);
  }
  
  private void remove(final View container)
  {
    if (container == null) { return; }
    // for the insert positions, give the activity content back its own margins
    if (position == POSITION_INSERT_TOP || position == POSITION_INSERT_BOTTOM)
    {
      // The listener is registered on the window's observer through the view that is removed
      // right afterwards, and unregisters itself once it has run.
      container.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
      {
        public void onGlobalLayout()
        {
          try
          {
            LayoutParams fl = getRootChildLayoutParams();
            // Gives the content back the margins stored by show().
            if (position == POSITION_INSERT_TOP) { fl.topMargin = originalRootMarginTop; }
            else if (position == POSITION_INSERT_BOTTOM) { fl.bottomMargin = originalRootMarginBottom; }
            rootChild.setLayoutParams(fl);
            rootChild.getViewTreeObserver().removeGlobalOnLayoutListener(this);
          }catch (Exception e) { }
        }
      });
    }
    root.removeView(container);    
  }
  
  /**
   * This method shows the actual notification, replacing the one currently shown by this box.
   * With the insert positions, the activity content is moved by the height of the notification.
   */
  public void show(final Object msg)
  {
    try
    {
      // All view work is posted to the UI thread, so show can be called from any thread; only a
      // failure to post falls back to Alerter.
      activity.runOnUiThread(new Runnable ()
      {
        @Override
        public void run ()
        {
            // Null or blank messages are ignored and leave the current box in place.
            if (msg != null && !msg.toString().trim().equals(""))
            {
              // Removes this instance's previous box before the tag is replaced.
              remove();
              container = new LinearLayout(activity);
              
              container.setGravity(Gravity.LEFT);
              container.setTag(createTag());
              if(!persistent){
	              container.setOnClickListener(new View.OnClickListener(){
	      			@Override
	      			public void onClick(View v)
	      			{
	      				remove();
	      			}
	      		  });
              }
              tv = new TextView(activity);
              tv.setBackgroundColor(bgColor);
              tv.setTextColor(textColor);
              tv.setPadding(padding_left, padding_top, padding_right, padding_bottom);
              tv.setTextSize(textSize);
              tv.setText(msg.toString());
              tv.setGravity(Gravity.LEFT);
              tv.setLineSpacing(0.0f, 0.89f);
              tv.setTypeface(tf);
              LinearLayout.LayoutParams lp_tv = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
              container.addView(tv, lp_tv);
              
              root.addView(container, lp_container);
              // Fetched again after adding, which is still child 0 because the container is
              // appended last.
              rootChild = root.getChildAt(0);
              final LayoutParams lp_rootChild = getRootChildLayoutParams();
              // Stored for the insert positions; remove gives them back.
              originalRootMarginBottom = lp_rootChild.bottomMargin;
              originalRootMarginTop = lp_rootChild.topMargin;
              
              // for the insert positions, push the activity content by the container's height once it is measured
              if (position == POSITION_INSERT_TOP || position == POSITION_INSERT_BOTTOM)
              {
                // Height is only known after layout, so the shift happens in a global layout
                // listener, which unregisters itself once it has set the margin.
                container.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
                {
                  public void onGlobalLayout()
                  {
                    containerHeight = container.getMeasuredHeight();
                    if (position == POSITION_INSERT_TOP) { lp_rootChild.topMargin = containerHeight; }
                    else if (position == POSITION_INSERT_BOTTOM) { lp_rootChild.bottomMargin = containerHeight; }
                    rootChild.setLayoutParams(lp_rootChild);
                    rootChild.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                  }
                });
              }
            }
        }
      });
    }
    catch (Exception e)
    {
      Alerter.alert(activity, msg);
    }
  }

  
  
}
