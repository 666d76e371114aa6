/*
 * Base fragment that keeps its root view once created and offers view lookups and
 * fragment-transaction helpers through its host activity. Id lookups search the whole activity,
 * while tag lookups search only this fragment's view. The fragment manager is fetched lazily and
 * cached, and each transaction call starts a new transaction.
 */
package cog.android.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

public abstract class AbsFragment extends Fragment
{
  protected View fragmentView;
  protected FragmentManager fragmentManager;
  protected FragmentTransaction fragmentTransaction;
  protected FragmentLoader fragmentLoader;
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
  }
  
  @Override
  public void onViewCreated(View view, Bundle savedInstanceState)
  {
    super.onViewCreated(view, savedInstanceState);
    // Stored so findView(String) can search inside this fragment; until this runs, that lookup
    // returns null.
    fragmentView = view;
  }
  
  public View findView(int id)
  {
    return getActivity().findViewById(id);
  }
  
  public View findView(String tag)
  {
    if (fragmentView == null) { return null; }
    return fragmentView.findViewWithTag(tag);
  }
  
  public FragmentManager getFragmentManagerObject()
  {
    if (fragmentManager == null)
    {
      // Needs the fragment to be attached, since getActivity() is used; the first manager fetched
      // is kept for later calls.
      fragmentManager = getActivity().getSupportFragmentManager();
    }
    return fragmentManager;
  }
  
  public FragmentTransaction getFragmentTransaction()
  {
    return getFragmentManagerObject().beginTransaction();
  }
  
  /**
   * Return an instance of the fragment loader, used to replace or add fragments in the layout.<br/>
   * To remove fragments, get the FragmentTransaction and make the change.
   */
  public FragmentLoader getFragmentLoader()
  {
    return FragmentLoader.getInstance(getActivity());
  }
}
