package cog.android.fragment;

/**
 * Implementations state whether they use a single layout and which container id a fragment should
 * be loaded into.
 */
public interface IFragment
{
  boolean isSingleLayout();
  int getFragmentIdToLoad(); 
}
