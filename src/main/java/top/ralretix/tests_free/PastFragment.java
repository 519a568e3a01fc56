/*
 * Inflates a page of eight text views and rewrites each one as HTML. Views at even positions in
 * textIds are first coloured by colorBasicTenses, and then every view goes through formatText. The
 * layout is a field so a subclass can swap it in its constructor, and onCreateView reads it each
 * time the view is created.
 */
package top.ralretix.tests_free;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import ru.englishtenses.tests_free.R;

/**
 * Fragment with the past tenses. FutureFragment shows its own layout the same way.
 */
public class PastFragment extends Fragment
{

   TenseUtils textHelper = new TenseUtils();

   // layout of the page; both layouts hold textView21 to textView28
   int pageLayout = R.layout.frag_2;

   @Override
   public View onCreateView( LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState )
   {
      View view = inflater.inflate( pageLayout, container, false );
      // As on the Present page: each text goes through TenseUtils.formatText(), the formulas
      // (21, 23, 25, 27) through TenseUtils.colorBasicTenses() first, then Html.fromHtml(*).
      int[] textIds = { R.id.textView21, R.id.textView22, R.id.textView23, R.id.textView24,
              R.id.textView25, R.id.textView26, R.id.textView27, R.id.textView28 };
      for( int i = 0; i < textIds.length; i++ )
      {
         // Each id must exist in pageLayout; otherwise findViewById returns null and getText
         // throws.
         TextView textView = view.findViewById( textIds[ i ] );
         String text = textView.getText().toString();
         // The choice rests on index parity, so reordering textIds would change which texts get
         // the extra colouring: index 0 is textView21, 1 is textView22, and so on.
         if( i % 2 == 0 ) text = textHelper.colorBasicTenses( text );
         textView.setText( Html.fromHtml( textHelper.formatText( text ) ) );
      }
      return view;
   }

}
