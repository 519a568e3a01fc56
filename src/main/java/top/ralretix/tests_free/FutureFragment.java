/*
 * Keeps PastFragment's rendering unchanged and only replaces the layout field, which is assigned
 * before onCreateView reads it.
 */
package top.ralretix.tests_free;

import ru.englishtenses.tests_free.R;

/**
 * Fragment with the future tenses, formatted as PastFragment does.
 */
public class FutureFragment extends PastFragment
{

   public FutureFragment()
   {
      pageLayout = R.layout.frag_3;
   }

}
