/*
 * Replaces or adds fragments in an activity's container views through its support fragment
 * manager, committing one transaction per call. A single static loader is shared. Asking for one
 * with a different activity object replaces it, so anyone still holding the older loader keeps
 * acting on the old activity.
 */
package cog.android.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

/**
 * Loads fragments into layout resources of an activity, either by replacing
 * the content of a container or by adding to it.
 * One loader is kept per activity.
 */
public class FragmentLoader
{
  protected FragmentActivity mActivity;
  protected static FragmentLoader instance;

  protected FragmentManager fm;
  
  private FragmentLoader(FragmentActivity activity)
  {
    mActivity = activity;
    fm = mActivity.getSupportFragmentManager();
  }
  
  public static FragmentLoader getInstance(FragmentActivity activity)
  {
    // Activities are compared by identity, so only the same activity instance reuses the existing
    // loader.
    if (instance == null || (instance != null && instance.mActivity != activity))
    {
      instance = new FragmentLoader(activity);
    }
    return instance;
  }
  
  protected FragmentManager getFragmentManager()
  {
    if (fm == null)
    {
      fm = mActivity.getSupportFragmentManager();
    }
    return fm; 
  }
  
  protected FragmentTransaction getFragmentTransaction()
  {
    return getFragmentManager().beginTransaction();
  }
  
  public void updateFragment(Fragment fragment, int idToReplace)
  {
    updateFragment(fragment, idToReplace, false);
  }
  
  public void updateFragment(Fragment fragment, int idToReplace, boolean addToBackStack)
  {
    FragmentTransaction trans = getFragmentTransaction();
    trans.replace(idToReplace, fragment);
    // A null name puts the replacement on the back stack unnamed, so Back undoes it.
    if (addToBackStack) { trans.addToBackStack(null); }
    // commit() schedules the change; it is not applied before this method returns.
    trans.commit();
  }
  
  public void addFragment(Fragment fragment, int resourceId)
  {
    FragmentTransaction trans = getFragmentTransaction();
    trans.add(resourceId, fragment);
    trans.commit();
  }

}
