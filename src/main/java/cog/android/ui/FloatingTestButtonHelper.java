package cog.android.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

/**
 * <h4>Summary</h4>
 * <pre>
 * In some test environments, you might want to run specific tests. This class helps you insert
 * a button with an onClickListener. (Your test class, for example, can implement onClickListener)
 * and you don't have to manually put a button in your layout.
 * 
 * The button is added on top of the activity's content frame and can be dragged
 * around the screen.
 * </pre>
 */
public class FloatingTestButtonHelper
{
  /**
   * Adds a draggable "TEST" button on top of the activity's content frame and removes any earlier
   * one carrying the same tag.
   */
  private Button btn;
  private FrameLayout root = null;
  private int _xDelta;
  private int _yDelta;
  final String tag = "TAG_FLOATING_BUTTON";
  private FrameLayout.LayoutParams lp;
  boolean moving = false;

  public FloatingTestButtonHelper(Activity activity)
  {
    this(activity, null);
  }

  @SuppressLint("SetTextI18n")
  public FloatingTestButtonHelper(Activity activity, final View.OnClickListener onClickListener)
  {
    try
    {
      // The catch block below prints and swallows any failure, for example when the content view
      // is not a FrameLayout, leaving the button null.
      root = (FrameLayout)activity.findViewById(android.R.id.content);
      btn = (Button) root.findViewWithTag(tag);
      if (btn != null)
      {
        root.removeView(btn);
      }
      btn = new Button(activity);
      btn.setText("TEST");
      btn.setTypeface(null, Typeface.BOLD);
      btn.setTag(tag);
      btn.setBackgroundColor(Color.parseColor("#336699"));
      btn.setTextColor(Color.WHITE);      
      lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      lp.gravity = Gravity.TOP | Gravity.START;
      lp.topMargin = 24;
      lp.bottomMargin = 24;
      lp.leftMargin = 24;
      lp.rightMargin = 24;

      root.addView(btn, lp);
      btn.setOnTouchListener(new View.OnTouchListener()
      {
        @Override
        public boolean onTouch(View view, MotionEvent evt)
        {
          final int X = (int) evt.getRawX();
          final int Y = (int) evt.getRawY();
          switch (evt.getAction() & MotionEvent.ACTION_MASK)
          {
            case MotionEvent.ACTION_DOWN:
              // Records the offset from the touch point to the button's margins so the button
              // follows the finger without jumping.
              _xDelta = X - getLeftMargin(view);
              _yDelta = Y - getTopMargin(view);
              break;
            // A drag is consumed on release so the click listener does not fire; a plain tap falls
            // through to the normal click handling.
            case MotionEvent.ACTION_UP:
              // if the user is moving the button around, do not perform any action.
              if (moving)
              {
                moving = false;
                return true;
              }
              break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
              break;
            case MotionEvent.ACTION_MOVE:
              moving = true;
              FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view
                  .getLayoutParams();
              lp.leftMargin = X - _xDelta;
              lp.topMargin = Y - _yDelta;
              // Negative right and bottom margins keep the frame from shrinking the button when it
              // nears the right or bottom edge.
              lp.rightMargin = -250;
              lp.bottomMargin = -250;
              // Reapplies the shared params object set up in the constructor, not the local
              // variable obtained just above.
              view.setLayoutParams(FloatingTestButtonHelper.this.lp);
              break;
          }
          root.invalidate();
          // Returning false lets the button's own click handling still see the events.
          return false;
        }
      });
      btn.setOnClickListener(onClickListener);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  public Button getButton()
  {
    return btn;
  }

  private int getLeftMargin(View v)
  {
    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) v.getLayoutParams();
    return lp.leftMargin;
  }

  private int getTopMargin(View v)
  {
    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) v.getLayoutParams();
    return lp.topMargin;
  }

}
