/*
 * Shows the list-of-tenses page. onCreateView inflates a fixed layout, then for each listed text
 * view reads the layout text as a plain string, runs it through TenseUtils, parses the result with
 * Html.fromHtml and puts it back. It also makes one of those views open a dialog whose message is
 * shown with bold markup.
 */
package app.help;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import ru.englishtenses.tests_free.R;

import top.ralretix.tests_free.TenseUtils;

/**
 * Fragment with the list of tenses.
 */
public class TenseListFragment extends Fragment
{

   /**
    * One field reused for every lookup, so after onCreateView it still points at textView15, the
    * view with the click listener.
    */
   private TextView lastTextView;

   TenseUtils textHelper = new TenseUtils();

   @Override
   public void onCreate( Bundle savedInstanceState )
   {
      super.onCreate( savedInstanceState );
   }

   @Override
   public View onCreateView( LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState )
   {
      // fragment main content defined through the layout frag_1
      View view = inflater.inflate( R.layout.frag_1, container, false );
      // each text goes through TenseUtils.formatText(), every second one
      // through TenseUtils.colorBasicTenses() first,
      // and only then through Html.fromHtml(*) for the whole block
      lastTextView = view.findViewById( R.id.textViewAV );
      lastTextView.setText( Html.fromHtml( textHelper.formatText( lastTextView.getText().toString() ) ) );

      lastTextView = view.findViewById( R.id.textView11 );
      // The nested call order means colorBasicTenses works on the raw layout text and formatText
      // on its output.
      lastTextView.setText( Html.fromHtml( textHelper.formatText( textHelper.colorBasicTenses( lastTextView.getText().toString() ) ) ) );

      lastTextView = view.findViewById( R.id.textView12 );
      lastTextView.setText( Html.fromHtml( textHelper.formatText( lastTextView.getText().toString() ) ) );

      lastTextView = view.findViewById( R.id.textView13 );
      lastTextView.setText( Html.fromHtml( textHelper.formatText( textHelper.colorBasicTenses( lastTextView.getText().toString() ) ) ) );

      lastTextView = view.findViewById( R.id.textView14 );
      lastTextView.setText( Html.fromHtml( textHelper.formatText( lastTextView.getText().toString() ) ) );

      lastTextView = view.findViewById( R.id.textView15 );
      lastTextView.setText( Html.fromHtml( textHelper.formatText( textHelper.colorBasicTenses( lastTextView.getText().toString() ) ) ) );

      lastTextView = view.findViewById( R.id.textView16 );
      lastTextView.setText( Html.fromHtml( textHelper.formatText( lastTextView.getText().toString() ) ) );

      lastTextView = view.findViewById( R.id.textView17 );
      lastTextView.setText( Html.fromHtml( textHelper.formatText( textHelper.colorBasicTenses( lastTextView.getText().toString() ) ) ) );

      lastTextView = view.findViewById( R.id.textView18 );
      lastTextView.setText( Html.fromHtml( textHelper.formatText( lastTextView.getText().toString() ) ) );

      // The pv views repeat the same alternation, starting with the coloured step.
      lastTextView = view.findViewById( R.id.textView11pv );
      lastTextView.setText( Html.fromHtml( textHelper.formatText( textHelper.colorBasicTenses( lastTextView.getText().toString() ) ) ) );

      lastTextView = view.findViewById( R.id.textView12pv );
      lastTextView.setText( Html.fromHtml( textHelper.formatText( lastTextView.getText().toString() ) ) );

      lastTextView = view.findViewById( R.id.textView13pv );
      lastTextView.setText( Html.fromHtml( textHelper.formatText( textHelper.colorBasicTenses( lastTextView.getText().toString() ) ) ) );

      lastTextView = view.findViewById( R.id.textView14pv );
      lastTextView.setText( Html.fromHtml( textHelper.formatText( lastTextView.getText().toString() ) ) );

      lastTextView = view.findViewById( R.id.textView15pv );
      lastTextView.setText( Html.fromHtml( textHelper.formatText( textHelper.colorBasicTenses( lastTextView.getText().toString() ) ) ) );

      lastTextView = view.findViewById( R.id.textView16pv );
      lastTextView.setText( Html.fromHtml( textHelper.formatText( lastTextView.getText().toString() ) ) );

      lastTextView = view.findViewById( R.id.textView17pv );
      lastTextView.setText( Html.fromHtml( textHelper.formatText( textHelper.colorBasicTenses( lastTextView.getText().toString() ) ) ) );

      lastTextView = view.findViewById( R.id.textView18pv );
      lastTextView.setText( Html.fromHtml( textHelper.formatText( lastTextView.getText().toString() ) ) );

      // textView15 is looked up again only to attach the listener; its text was already set above.
      lastTextView = view.findViewById( R.id.textView15 );
      // a click on textView15 shows a hint dialog
      lastTextView.setOnClickListener( new View.OnClickListener()
      {
         public void onClick( View v )
         {

            // A new dialog is built on every click; setCancelable(false) keeps Back and outside
            // taps from closing it, so the OK button is the only way out.
            AlertDialog.Builder adb = new AlertDialog.Builder( requireContext() )
                    .setTitle( "\"English Tenses\" App" )
                    .setMessage( "Please see <b>Abbreviations used</b> in the HELP tab..." )
                    .setIcon( R.drawable.questionmark )
                    .setCancelable( false )
                    .setNegativeButton( "OK, \"English Tenses\"! :)", new DialogInterface.OnClickListener()
                    {
                       public void onClick( DialogInterface dialog, int id )
                       {
                          // cancel closes the dialog; the builder sets no cancel listener, so
                          // nothing else runs.
                          dialog.cancel();
                       }
                    } );
            AlertDialog alert = adb.create();
            // show() must come first: the dialog builds its content views then, and before that
            // the message view lookup below would find nothing.
            alert.show();
            // android.R.id.message is the framework's id for the AlertDialog message text view.
            TextView messageText = alert.findViewById( android.R.id.message );
            // setMessage shows the b tags as literal characters, so the message is replaced with
            // parsed HTML to make Abbreviations used bold.
            messageText.setText( Html.fromHtml( "Please see <b>Abbreviations used</b> in the HELP tab..." ) );
         }
      } );
      return view;
   }

}
