/*
 * Finds views by id within a set container or, failing that, within an activity, and casts the
 * result to the caller's expected view type.
 */
package cog.android.ui;

import android.app.Activity;
import android.view.View;

/**
 * Streamlined way to access views.
 * <br/>Set the activity and view container necessary, then use the {@code get(int)} method.
 */
public class ViewGetter
{
  private Activity mActivity;
  private View mContainer;
  
  public ViewGetter(Activity activity)
  {
    this(null, activity);
  }
  
  public ViewGetter(View container)
  {
    this(container, null);
  }
  
  public ViewGetter(View container, Activity activity)
  {
    mContainer = container;
    mActivity = activity;
  }
  
  public void setActivity(Activity activity)
  {
    mActivity = activity;
  }
  
  public void setContainer(View container)
  {
    mContainer = container;
  }
  
  public <V extends View> V getView(int id)
  {
     // The container wins when both are set; when neither is set, the result is null.
     if (mContainer != null)
     {
       // This cast is unchecked: a wrong expected type shows up as a ClassCastException where the
       // caller assigns the result.
       return (V)mContainer.findViewById(id);
     }
     if (mActivity != null)
     {
       return (V)mActivity.findViewById(id);
     }
     return null;
  }
  
  public <V extends View> V get(int id)
  {
    return getView(id);
  }
}
