/*
 * Shows one help page built from a fixed layout. onCreateView inflates it, hides the two
 * translation blocks unless the configured locale's language is Russian, then rewrites each text
 * view: the layout text is read back as a plain string, wrapped in HTML font and bold tags by one
 * of the two highlight methods, and parsed by Html.fromHtml so the tags show as colours and bold.
 * The long top text is also made scrollable.
 */
package app.help;

import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import ru.englishtenses.tests_free.R;

import top.ralretix.tests_free.TenseUtils;

/**
 * Fragment with the details of Future in the Past.
 */
public class TenseDetailFragment extends Fragment
{

   /**
    * Only its formatText is used here, on the top text before highlighting.
    */
   TenseUtils textHelper = new TenseUtils();

   //marks out auxiliaries, verb forms and tense names with Html colours
   public String highlightForms( String text )
   {
      // Each replace works on the result of the one before and replaces every occurrence, so the
      // order counts: later patterns also see tags inserted earlier. Example: "was invited by him"
      // becomes "was invit<font color='blue'>ed</font> <font color='fuchsia'>by </font>him".
      // Matching is case-sensitive and by plain substring.
      return text.replace( "invited", "invit<font color='blue'>ed</font>" ).
              replace("done", "<font color='navy'>done</font>").

              replace( "2f of RV", "<font color='blue'>2f of RV</font>" ).
              replace( "_ed", "_<font color='blue'>ed</font>" ).
              replace( "3f of IV", "<font color='navy'>3f of IV</font>" ).
              replace( "2f/3f", "<font color='blue'>2f</font>/<font color='navy'>3f</font>" ).
              replace( "be ", "<font color='blue'>be </font>" ).
              replace( "would", "<font color='blue'>would</font>" ).
              replace( "have been", "<font color='blue'>have been</font>" ).
              replace( "Simple", "<font color='black'><b>Simple</b></font>" ).
              replace( "Perfect", "<font color='black'><b>Perfect</b></font>" ).
              replace( "Continuous", "<font color='black'><b>Continuous</b></font>" ).
              replace( "F in the P", "<b>F in the P</b>" ).
              replace( "by ", "<font color='fuchsia'>by </font>" );
   }
   //marks out tense names and the forms of "work" and "write"
   public String highlightPastForms( String text )
   {
      // Tense name first, then the verb forms; "worked" comes out as work<font
      // color='blue'>ed</font>, while "wrote" and "written" are coloured whole.
      return text.replace( "Future in the Past", "<font color='#800000'><b>Future in the Past</b></font>" )
      .replace( "Simple", "<font color='black'><b>Simple</b></font>" ).
              replace( "Perfect", "<font color='black'><b>Perfect</b></font>" ).
              replace( "Continuous", "<font color='black'><b>Continuous</b></font>" ).
      replace( "worked", "work<font color='blue'>ed</font>" ).
              replace( "working", "work<font color='blue'>ing</font>" ).
              replace( "wrote", "<font color='blue'>wrote</font>" ).
              replace( "written", "<font color='blue'>written</font>" ).
              replace( "writing", "writ<font color='blue'>ing</font>" );
   }

   @Override
   public void onCreate( Bundle savedInstanceState )
   {
      super.onCreate( savedInstanceState );
   }

   @Override
   public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
   {
      // attachToRoot is false because the fragment manager adds the returned view to the container
      // itself.
      View v = inflater.inflate( R.layout.frag_4, container, false );
      TextView fpText = v.findViewById( R.id.tvFP );
      LinearLayout translationLayout = v.findViewById( R.id.ll_perevod );
      LinearLayout translationLayout2 = v.findViewById( R.id.ll_perevod2 );
      // the translation blocks are shown for Russian only
      if( !getResources().getConfiguration().locale.getLanguage().equals( "ru" ) )
      {
         // GONE also frees the space the blocks would take, so the rest of the page closes up.
         translationLayout.setVisibility( View.GONE );
         translationLayout2.setVisibility( View.GONE );
      }
      // formatText runs first on the raw layout text, highlightPastForms adds tags to its output,
      // and Html.fromHtml parses the finished markup once; each call inflates a fresh view, so the
      // text never gets tagged twice.
      fpText.setText( Html.fromHtml( highlightPastForms( textHelper.formatText( fpText.getText().toString() ) ) ) );
      TextView mhText = v.findViewById( R.id.tv_fip0 );  // not highlighted
      // Parsed without highlighting, so only tags already present in its text take effect.
      mhText.setText( Html.fromHtml( mhText.getText().toString() ) );

      // These twelve views all go through highlightForms before parsing.
      mhText = v.findViewById( R.id.tv_fip11 );
      mhText.setText( Html.fromHtml( highlightForms( mhText.getText().toString() ) ) );
      mhText = v.findViewById( R.id.tv_fip12 );
      mhText.setText( Html.fromHtml( highlightForms( mhText.getText().toString() ) ) );
      mhText = v.findViewById( R.id.tv_fip13 );
      mhText.setText( Html.fromHtml( highlightForms( mhText.getText().toString() ) ) );
      mhText = v.findViewById( R.id.tv_fip21 );
      mhText.setText( Html.fromHtml( highlightForms( mhText.getText().toString() ) ) );
      mhText = v.findViewById( R.id.tv_fip22 );
      mhText.setText( Html.fromHtml( highlightForms( mhText.getText().toString() ) ) );
      mhText = v.findViewById( R.id.tv_fip23 );
      mhText.setText( Html.fromHtml( highlightForms( mhText.getText().toString() ) ) );
      mhText = v.findViewById( R.id.tv_fip31 );
      mhText.setText( Html.fromHtml( highlightForms( mhText.getText().toString() ) ) );
      mhText = v.findViewById( R.id.tv_fip32 );
      mhText.setText( Html.fromHtml( highlightForms( mhText.getText().toString() ) ) );
      mhText = v.findViewById( R.id.tv_fip33 );
      mhText.setText( Html.fromHtml( highlightForms( mhText.getText().toString() ) ) );
      mhText = v.findViewById( R.id.tv_fip41 );
      mhText.setText( Html.fromHtml( highlightForms( mhText.getText().toString() ) ) );
      mhText = v.findViewById( R.id.tv_fip42 );
      mhText.setText( Html.fromHtml( highlightForms( mhText.getText().toString() ) ) );
      mhText = v.findViewById( R.id.tv_fip43 );
      mhText.setText( Html.fromHtml( highlightForms( mhText.getText().toString() ) ) );

      // The six views with the per suffix get the same highlightForms treatment, whatever the
      // locale check above decided.
      mhText = v.findViewById( R.id.tv_fip11per );
      mhText.setText( Html.fromHtml( highlightForms( mhText.getText().toString() ) ) );
      mhText = v.findViewById( R.id.tv_fip12per );
      mhText.setText( Html.fromHtml( highlightForms( mhText.getText().toString() ) ) );
      mhText = v.findViewById( R.id.tv_fip13per );
      mhText.setText( Html.fromHtml( highlightForms( mhText.getText().toString() ) ) );
      mhText = v.findViewById( R.id.tv_fip31per );
      mhText.setText( Html.fromHtml( highlightForms( mhText.getText().toString() ) ) );
      mhText = v.findViewById( R.id.tv_fip32per );
      mhText.setText( Html.fromHtml( highlightForms( mhText.getText().toString() ) ) );
      mhText = v.findViewById( R.id.tv_fip33per );
      mhText.setText( Html.fromHtml( highlightForms( mhText.getText().toString() ) ) );

      // Only the top text gets a movement method; the example rows stay plain text views.
      fpText.setMovementMethod( new ScrollingMovementMethod() );
      // ScrollingMovementMethod lets the long text scroll vertically

      return v;
   }


}
