package app.help;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.util.Locale;

import ru.englishtenses.tests_free.R;

import top.ralretix.tests_free.MainActivity;
import top.ralretix.tests_free.TenseUtils;

/**
 * Dialog for choosing the app language.
 */
public class LanguageDialogFragment extends DialogFragment
{
   int selectedLanguage; // Index of the current language, preselected in the dialog
   // The choice made in the dialog, applied when OK is pressed
   static int pendingChoice = -1;

   @Override
   public Dialog onCreateDialog( Bundle savedInstanceState )
   {
      //1)-------defining the index of the current language
      {
         // Drops a choice left by an earlier dialog that was closed with Back or an outside tap.
         pendingChoice = -1;
         // Index order must match the items of R.array.toppings, because it is passed as the
         // checked item. -1 leaves no item checked.
         if( MainActivity.languageOverride.equals( "en" ) ) selectedLanguage = 0;
         else if( MainActivity.languageOverride.equals( "es" ) ) selectedLanguage = 1;
         else if( MainActivity.languageOverride.equals( "ru" ) ) selectedLanguage = 2;
         else selectedLanguage = -1;
      }
      //2)-------configuring the custom title of the dialog
      LayoutInflater inf = getActivity().getLayoutInflater();
      View view = inf.inflate( R.layout.title, null );
      TextView mhText = view.findViewById( R.id.tvTitle );
      mhText.setText( Html.fromHtml( mhText.getText().toString() ) ); //применим стиль~цвета Html.
      //3)-------building the dialog and defining the events reactions
      AlertDialog.Builder adb = new AlertDialog.Builder( getActivity() );
      adb.setCustomTitle( view )
              .setSingleChoiceItems( R.array.toppings, selectedLanguage, new DialogInterface.OnClickListener()
              {
                 @Override
                 public void onClick( DialogInterface dialog, int which )
                 {
                    // Selecting only records the choice. Nothing is applied until OK. The field is
                    // static; each new dialog and Cancel reset it to -1.
                    pendingChoice = which;
                 }
              } )
              .setPositiveButton( "OK", new DialogInterface.OnClickListener()
              {
                 public void onClick( DialogInterface dialog, int id ) // для OK (приоритетная) по выбору кнопки
                 {

                    // Returns when nothing was picked, or when the current language was picked
                    // again, so no restart happens.
                    if( pendingChoice == -1 ) return;
                    if( pendingChoice == selectedLanguage ) return;
                    Locale locale;
                    // Starts as "ru" so that the index-2 branch needs to set only the locale.
                    String languageToCode = "ru";
                    if( pendingChoice == 0 )
                    {
                       locale = new Locale( "en" );
                       languageToCode = "en";
                    }
                    else if( pendingChoice == 1 )
                    {
                       locale = new Locale( "es" );
                       languageToCode = "es";
                    }
                    else if( pendingChoice == 2 )
                    {
                       locale = new Locale( "ru" );
                    }
                    else
                    {
                       // Any other index falls back to English.
                       locale = new Locale( "en" );
                       languageToCode = "en";
                    }
                    // The locale is applied to the process default and to the resource
                    // configuration before it is saved and the app restarts.
                    Locale.setDefault( locale );
                    Configuration config = getResources().getConfiguration();
                    config.locale = locale;
                    getResources().updateConfiguration( config, getResources().getDisplayMetrics() );
                    TenseUtils.saveLanguage( getActivity(), languageToCode );
                    // restart of the App: schedule MainActivity to start shortly and finish the current one
                    Intent mStartActivity = new Intent( getActivity(), MainActivity.class );
                    // Fixed request code. With FLAG_CANCEL_CURRENT, an earlier pending intent with
                    // this code is cancelled and replaced rather than reused.
                    int mPendingIntentId = 123456;
                    PendingIntent mPendingIntent = PendingIntent.getActivity( getActivity(), mPendingIntentId, mStartActivity,
                            PendingIntent.FLAG_CANCEL_CURRENT );
                    AlarmManager mgr = ( AlarmManager ) getActivity().getSystemService( Context.ALARM_SERVICE );
                    // RTC is wall-clock time. MainActivity is launched about 100 ms from now,
                    // after finish() below has closed the current activity.
                    mgr.set( AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent );
                    getActivity().finish();
                 }
              } )
              .setNegativeButton( "Cancel",
                      new DialogInterface.OnClickListener()
                      {
                         public void onClick( DialogInterface dialog, int id )
                         {
                            // Clears the pending choice so that a later OK does not apply it.
                            pendingChoice = -1;
                         }
                      } );
      return adb.create();
   }
}
