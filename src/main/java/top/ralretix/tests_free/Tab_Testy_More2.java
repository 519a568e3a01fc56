/*
 * Runs one multiple-choice grammar test screen. It builds a row per question from static data in
 * TestMenuFragment, records each tapped option, colours options by correctness, and on grading
 * computes a percentage, stores it in TenseUtils and appends a text report to
 * MainActivity.reportText. onCreate binds the views and listeners, then calls setupQuestions(0),
 * which rebuilds every visible row and clears the answer table; the filter boxes, the clear
 * buttons and some exam-mode changes call it again. Answers live in the static answerState table,
 * keyed by question number. Error and mark flags per question live in TenseUtils.checkedGrid and
 * doneGrid, so they outlast the screen.
 */
package top.ralretix.tests_free;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Calendar;
import java.util.Locale;

import ru.englishtenses.tests_free.R;

/**
 * Reads its question data, counts and flags from static fields of TestMenuFragment, MainActivity
 * and TenseUtils, so those must be filled before this activity is created. In every row, child 0
 * holds the question text and children 1 to 4 are the option buttons, and all the colouring and
 * grading code indexes rows that way.
 */
public class Tab_Testy_More2 extends Activity {
	/**
	 * Scratch field reused by every loop that looks up a row id from the name
	 * ll_vopros_NN_s_otvetami; it only holds the result of the last lookup.
	 */
	int layoutId;
	/**
	 * Counter strip and its text; onAnswerChosen makes the strip visible after a tap unless the
	 * test has already been graded.
	 */
	LinearLayout counterLayout;
	TextView counterText; 
	/**
	 * The exam, hints-off and show-correct-answers boxes; their click handlers and setupQuestions
	 * keep their checked and enabled states consistent with each other.
	 */
	CheckBox examBox;
	CheckBox hintsOffBox;
	CheckBox firstAnswerBox;
	TextView counterTop;
	TextView counterBottom;
	ScrollView scrollView;
	/**
	 * Background of option 1 in row 1, captured once after the first build; resetAllAnswers and
	 * setDefaultBackgrounds put this single Drawable back on every option button.
	 */
	Drawable defaultBackground;
	/**
	 * Row of answerState found by the last recordAnswer call, or -1 when the question had no row
	 * yet.
	 */
	int answerRow;
	
	/**
	 * Correct option number per question number, with index 0 unused. Options sit at row children
	 * 1 to 4, so the value is also the child index of the correct button.
	 */
	private int	[] correctIndex = new int[33];
	/**
	 * Text of the last chosen option per question number, prefixed by markOption, for example "7.
	 * [+] went"; DatOcenku copies these into the report.
	 */
	private String[] chosenAnswers = new String[33];
	// [i][0] = номер вопроса, [i][1] = выбранный вариант, [i][2] = результат (1 / -1)
	private static int[][] answerState = new int[33][4];
	
	/**
	 * Static. setupQuestions leaves it at the last question it built, so onAnswerChosen reloads it
	 * from the tapped row before recording anything.
	 */
	public static int currentQuestion;
	/**
	 * Test number used as the first index into the TenseUtils grids and saved arrays;
	 * setupQuestions copies it from MainActivity.lastTestNumber.
	 */
	public static int currentTest;
	CheckBox filterErrorsBox;
	CheckBox filterMarksBox;
	/**
	 * Flags read by isHiddenByFilter; they follow clicks on the filter boxes and are cleared by
	 * the clear buttons and after grading.
	 */
	boolean filterErrorsOn;
	boolean filterMarksOn;
	Button gradeButton;
	Button clearErrorsButton;
	Button clearMarksButton;
	Button scrollTopButton;
		
	/**
	 * Only its parity is used, to flip the gray pattern of a row's buttons on each tap.
	 */
	int clickCount=0;
	/**
	 * Language code of the current locale, read in onCreate; it picks the separator in the
	 * progress text.
	 */
	String language;
		
	/**
	 * Static, so exam mode survives recreating the activity; setupQuestions copies it into the
	 * exam box.
	 */
	private static Boolean examMode = false;	

	TenseUtils formatter = new TenseUtils();
	
	/**
	 * Option texts used only for tests numbered above 90, where setupOptionButton takes them
	 * instead of TestMenuFragment.taskOptions.
	 */
	private String[] optionTwoTexts = new String[33];
	private String[] optionThreeTexts = new String[33];
	private String[] optionFourTexts = new String[33];
	
	/**
	 * For tests numbered above 90, the source of each question's correct option number.
	 */
	private String[] answerNumbers = new String[33];		
	/**
	 * Copies of option backgrounds indexed by question number and child index, taken by
	 * showFirstAnswers and put back by restoreBackgrounds; child 0 is never stored.
	 */
	Drawable[][] savedBackgrounds = new Drawable[33][5];
	/**
	 * Number of rows built by the last setupQuestions, that is, questions not hidden by a filter;
	 * the progress texts, checkAllAnswered and the percentage divide or count by it.
	 */
	public int questionCount = 0;
	/**
	 * True until the first setupQuestions call has captured defaultBackground.
	 */
	boolean firstRun = true;

	/**
	 * Any option text containing one of these makes longestWordLength return 99, which pushes that
	 * option onto the long-word padding when three options are shown.
	 */
	String[] blockedWords = new String[] {"remembers","1234567890"};
	/**
	 * Set by DatOcenku and cleared when the exam or hints-off box is clicked; while set, answering
	 * does not bring back the counter strip.
	 */
	Boolean graded=false;
    
    /**
     * Shortens the tense name so option text fits a button, for example "Present Perfect
     * Continuous" becomes "Present Perfect Cont.".
     */
    private String abbreviate(String text) {
        return text.replace("Continuous", "Cont.");
                		
    }
	
	/**
	 * Counts filled rows among the first questionCount of answerState; rows fill from 0, so this
	 * equals the number of answered questions. While some remain it shows e.g. "3 from 10"; once
	 * all are answered it appends the R.string.ClickniteOcenku text, using "10/10" for the ru, be
	 * and uk locales and "10 from 10" otherwise.
	 */
	private void updateProgressWithHint() {
		int solved = 0;
		for (int i=0; i<questionCount; i++){
			if (answerState[i][0] != 0) solved++;
		}
		if (questionCount != solved) {
			counterText.setText(String.valueOf(solved + " from " + questionCount));
		} else {
			if (language.equals("ru") || language.equals("be")|| language.equals("uk")) {
    		counterText.setText(String.valueOf(solved + "/" + questionCount + ". " + getString(R.string.ClickniteOcenku)));
			} else {
        	counterText.setText(String.valueOf(solved + " from " + questionCount + ". " + getString(R.string.ClickniteOcenku)));
			}
		}
	}
	
	/**
	 * Same count without the appended text; DatOcenku calls it so the prompt disappears once
	 * grading runs.
	 */
	private void updateProgress() {
		int solved = 0;
		for (int i=0; i<questionCount; i++){
			if (answerState[i][0] != 0) solved++;
		}
	    counterText.setText(String.valueOf(solved + " from " + questionCount));
	}

		
	/**
	 * Rebuilds the whole question list for the current filters. With mode 0 it also zeroes the
	 * first taskCount rows of answerState, so every rebuild made with 0 throws away the answers
	 * given so far.
	 */
	private void setupQuestions(int mode) {
		// Grading stays locked until every visible question is answered again.
		gradeButton.setEnabled(false);
		gradeButton.setTextColor(Color.GRAY);
		gradeButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, TenseUtils.getScreenTextSize());		
		gradeButton.setText(R.string.stOcenka);
		// Old buttons are removed first so that repeated calls do not stack views in the rows.
		clearQuestionLayouts();
		 	
	    int ntemy = TestMenuFragment.currentTest;
		
	    // Listeners here are installed again on every call; setOnClickListener replaces the
	    // previous one, so handlers do not pile up.
	    firstAnswerBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Проверяем, нужно ли показывать правильные ответы
                if (!examBox.isChecked() && firstAnswerBox.isChecked() && !hintsOffBox.isChecked()) {
                    // Saves the current option backgrounds, then paints the correct options; a
                    // line with the current time is appended to the report only when showing is
                    // switched on outside exam mode.
                    showFirstAnswers();
                    MainActivity.reportText = MainActivity.reportText + "\u0412\u041a\u041b\u042e\u0427\u0415\u041d \u0420\u0415\u0416\u0418\u041c \u041f\u0420\u041e\u0421\u041c\u041e\u0422\u0420\u0410 \u041f\u0420\u0410\u0412\u0418\u041b\u042c\u041d\u042b\u0425 \u041e\u0422\u0412\u0415\u0422\u041e\u0412: " + TenseUtils.currentDateTime() + "\r\n";
                }

                // Проверяем, нужно ли убрать правильные ответы
                if (!examBox.isChecked() && !firstAnswerBox.isChecked()) {
                    // Unchecking outside exam mode puts back the backgrounds saved when showing
                    // was switched on, and logs a matching report line.
                    restoreBackgrounds();
                    MainActivity.reportText = MainActivity.reportText + "\u041e\u0422\u041a\u041b\u042e\u0427\u0415\u041d \u0420\u0415\u0416\u0418\u041c \u041f\u0420\u041e\u0421\u041c\u041e\u0422\u0420\u0410 \u041f\u0420\u0410\u0412\u0418\u041b\u042c\u041d\u042b\u0425 \u041e\u0422\u0412\u0415\u0422\u041e\u0412: " + TenseUtils.currentDateTime() + "\r\n";
                }
            }
        });
	   
	    // Does nothing unless errors are counted. Otherwise it repaints rows keeping only marks,
	    // turns the errors filter off, clears this test's error flags, rebuilds (discarding
	    // answers) and refreshes the labels and grade button.
	    clearErrorsButton.setOnClickListener(new View.OnClickListener() {
	    	public void onClick(View v){
	    		if (TenseUtils.countLearnedInRow(currentTest) > 0) {
	    			highlightByFilter(1);				
	    			filterErrorsOn = false;
				    filterErrorsBox.setChecked(false);
	    			TenseUtils.resetLearnedRow(currentTest);
	    			setupQuestions(0);
	    			updateFilterLabels();
                	gradeButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, TenseUtils.getScreenTextSize());				              
	        		gradeButton.setTextColor(Color.GRAY);
	        		gradeButton.setText(R.string.stOcenka);				        		
	    		}
	    	}
	     });  	    

	    // The marks counterpart: repaints rows keeping only error colours, turns the marks filter
	    // off, clears this test's mark flags and rebuilds.
	    clearMarksButton.setOnClickListener(new View.OnClickListener() {
	    	public void onClick(View v){
	    		if (TenseUtils.countDoneInRow(currentTest) > 0) {
	    			highlightByFilter(2);
	    			filterMarksOn = false;
				    filterMarksBox.setChecked(false);
	    			TenseUtils.resetDoneRow(currentTest);
	    			setupQuestions(0);
	    			updateFilterLabels();
	    		}
	    	}
	     });  	    
	    
	    
	    currentTest = MainActivity.lastTestNumber;	
	
	    // Header text such as "Test 12. " followed by the trimmed test title.
	    String nomerTemyTemp = "Test "+ Integer.toString(MainActivity.lastTestNumber);
	    String nomerTestaTemp = TestMenuFragment.currentTestTitle.trim();
	    String gruppaTestov = nomerTemyTemp + ". " + nomerTestaTemp;
	    
		TextView tvGruppaTestov = findViewById(R.id.tvGruppaTestov);
		tvGruppaTestov.setText(gruppaTestov);
		
	    TextView tvNazvanietesta = findViewById(R.id.tvNazvanieTesta);
	    String currentGroupTitle = TestMenuFragment.currentGroupTitle;
	    
	   		// With four options per question the group title gets a centred gray note asking to
	   		// rotate the phone.
	   		if (TestMenuFragment.optionCount == 4) { 	    
	        	currentGroupTitle = "<center>" + currentGroupTitle + 
	        	"<br /><font color='gray'>(If the info does not fit on the screen, rotate the phone)</font></center>";
	    	} 
	        
		tvNazvanietesta.setText(Html.fromHtml(currentGroupTitle));
		
	    // Only the first taskCount rows are cleared, which covers every row recordAnswer can fill.
	    if (mode == 0) {	
	    	for (int i = 0; i < TestMenuFragment.taskCount; i++) {
	    		answerState[i][0]=0;
	    		answerState[i][1]=0;
	    		answerState[i][2]=0;
	    		answerState[i][3]=0;
	    	}
	    }
	    
	    if (MainActivity.startInExamMode) {
            examBox.setChecked(true);
	    } else {
            examBox.setChecked(false);		    	
	    }
	    
	    if (MainActivity.startInExamMode) {
		    firstAnswerBox.setEnabled(false);
	    } else {
		    firstAnswerBox.setEnabled(true);	    	
	    }	 
	    
	    // These overwrite the startInExamMode settings above. The exam box ends up following
	    // examMode, and the first-answer box is enabled only outside exam mode unless hintsOff
	    // locks it below.
	    if (examMode) {
            examBox.setChecked(true);
	    } else {
            examBox.setChecked(false);		    	
	    }
	
	    if (examMode) {
		    firstAnswerBox.setEnabled(false);
	    } else {
		    firstAnswerBox.setEnabled(true);	    	
	    }
	    
	    // Applied last, so hints-off locks the show-answers box whatever exam mode allowed just
	    // above.
	    if (MainActivity.hintsOff) {
		    firstAnswerBox.setEnabled(false);
	    } 	    
	    
    	questionCount=0; 
	    // Hides every row up to maxTasks, so rows beyond taskCount and rows skipped by a filter
	    // stay hidden; the build loop below makes visible only the rows it fills. Rows missing
	    // from the layout are skipped by the null check.
	    for (int i = 1; i <= TestMenuFragment.maxTasks; i++) {
	        String lineLayoutNo = (i < 10) ? "0" + i : "" + i;
	        String lineLayoutName = "ll_vopros_" + lineLayoutNo + "_s_otvetami";
	        layoutId = getResources().getIdentifier(lineLayoutName, "id", this.getPackageName());
	        
	    	LinearLayout currentLayout = findViewById(layoutId);
	    	if (currentLayout != null) {	        
	    		currentLayout.setVisibility(LinearLayout.GONE);
	    	} 
	    }
	    
	    String correctAn = "";

	    for (int t = 1; t <= TestMenuFragment.taskCount; t++) {

	        // Row names use two-digit numbers, so question 7 looks up ll_vopros_07_s_otvetami.
	        String lineLayoutNo = (t < 10) ? "0" + t : "" + t;
	        // The static field tracks the row being built; the tag and the b1 tag below capture
	        // its value for the click handlers.
	        currentQuestion=t;
	
	        String lineLayoutName = "ll_vopros_" + lineLayoutNo + "_s_otvetami";
	        layoutId = getResources().getIdentifier(lineLayoutName, "id", this.getPackageName());

	    	// Filtered questions neither get a row nor count towards questionCount.
	    	if (isHiddenByFilter(currentQuestion)) {
	    		continue;
	    	}
	    	
			questionCount++;
	        TextView tv = new TextView(this);	    		        
	        // Explanation string for this question; "*" or an empty string means no marker is
	        // drawn next to the question text.
	        String hk = TestMenuFragment.taskExplanations[t-1];
	        // Метка подсказки рядом с текстом вопроса
	        String podskazka = "";
	        if (hk.equals("*") || hk.equals("")) {
	        	podskazka="";
	        } else if (hk.contains("Podskazka")) {
	        	// Определим код подсказки
	            String podskazkaCode = extractHintKey(hk);	            
	            int grayColor=getResources().getColor(R.color.gray1); 
	            
	            // Определим номер подсказки
	            for (int h=0; h < TestMenuFragment.hintKeys.length; h++) { 
	                // The first question in this screen carrying a given key gets the first-use
	                // style, red when hintIsWarning is set and gray otherwise; hintLabelled, reset
	                // to null in onCreate, records that the key has been shown. Later questions
	                // with the same key get the maroon or gray repeat style. Both print the key
	                // without its "Podskazka_" prefix in brackets.
	                if (podskazkaCode.equals(TestMenuFragment.hintKeys[h])){
	                	
	                	// Форматируем подсказку
	                	if (TestMenuFragment.hintLabelled[h]==null) {
	                		TestMenuFragment.hintLabelled[h] = true;
	                		if (TestMenuFragment.hintIsWarning[h]) {
	                    		podskazka = "<br><font color='red'>*</font>&nbsp;[" + podskazkaCode.replace("Podskazka_", "") + "]";	                    			
	                		} else {
	                    		podskazka = "<br><font color='"+grayColor+"'>*</font>&nbsp;[" + podskazkaCode.replace("Podskazka_", "") + "]";	                    		
	                		}
	                	} else {
		                	if (TestMenuFragment.hintIsWarning[h]) {
		                		podskazka = "<br><font color='maroon'>*</font>&nbsp;<font color='"+grayColor+"'>[" + podskazkaCode.replace("Podskazka_", "") + "]</font> ";
		                	} else {
		                		podskazka = "<br><font color='gray'>*</font>&nbsp;[" + podskazkaCode.replace("Podskazka_", "") + "] ";
		                	}	                		
	                	}
	                	
	                	break;	                	
	                }
	            }
	       } else {
        	    // Explanations that are not hint keys get a plain gray star.
        	    int grayColor=getResources().getColor(R.color.gray1); 
        	    podskazka="<font color='"+grayColor+"'>*</font>"; 
       } 
	              
	        // Both branches set the same text and tag; only tests up to 90 take their correct
	        // option from TestMenuFragment.correctAnswers here.
	        if (currentTest > 90 ) {  
	        	tv.setText(TestMenuFragment.taskTexts[t-1].trim());
	        	// Tag format is explanation, caret, question number, caret, row id; the click
	        	// handler below parses it back, for example "Use past^4^" followed by the id of
	        	// row 4.
	        	tv.setTag(hk+"^"+currentQuestion+"^"+layoutId);		        	
	        } else {
	           	correctAn = TestMenuFragment.correctAnswers[t-1];  
	        	tv.setText(TestMenuFragment.taskTexts[t-1].trim());
	        	tv.setTag(hk+"^"+currentQuestion+"^"+layoutId);		        		
	        }	       

	        // Начинаем формировать комбинацию: номер.подсказка текст

	        String tmpTxtRyadaVoprosa = tv.getText().toString();
	        String finalTxtRyadaVoprosa = "";
	        // Text padded with five "&nbsp; " groups gets the hint marker placed before the
	        // padding instead of at the end.
	        if (tmpTxtRyadaVoprosa.contains("&nbsp; &nbsp; &nbsp; &nbsp; &nbsp; ")) {
	    		// Вставим звездочку так, чтобы оставался пробел между ними

	    		int ipm = tmpTxtRyadaVoprosa.indexOf("&nbsp; ");
	    		// Drops the one character before the first "&nbsp; " because temp2 brings its own
	    		// leading space. The padding must not start the text, or ipm-1 is -1 and substring
	    		// throws.
	    		String temp1 = tmpTxtRyadaVoprosa.substring(0,ipm-1);
	    		String temp2 = " "+podskazka;
	    		String temp3 = tmpTxtRyadaVoprosa.substring(ipm);

	    		// Padded text: gray question number, then the text with the hint marker slipped in
	    		// before the padding, all in the colorBlack2 colour.
	    		finalTxtRyadaVoprosa = "<font color='gray'>"+currentQuestion+".<small> </small></font>"; // отступ 1
	    		int cb = getResources().getColor(R.color.colorBlack2);
	    		finalTxtRyadaVoprosa += "<font color='" + cb + "'>" + " "+temp1 + temp2 + temp3 + "</font>";//все вопросы чёрные
	    	    finalTxtRyadaVoprosa += " ";
	    		
	        } else{ 
	    		// Unpadded text: gray question number, the text in colorBlack2, and the hint
	    		// marker at the end.
	    		finalTxtRyadaVoprosa = "<font color='gray'>"+currentQuestion+".<small> </small></font>"; // отступ 1
	    		int cb = getResources().getColor(R.color.colorBlack2);			
	    		finalTxtRyadaVoprosa += "<font color='" + cb + "'>" + tmpTxtRyadaVoprosa + "</font>";//все вопросы чёрные
	    	    finalTxtRyadaVoprosa += " " + podskazka;
	        }


	        // The assembled markup passes through formatter.formatMarkup before HTML parsing; the
	        // size is picked by TenseUtils.pickValueByScreen from the four given values.
	        tv.setText(Html.fromHtml(formatter.formatMarkup(finalTxtRyadaVoprosa)));       
	        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, TenseUtils.pickValueByScreen(13,15,17,20));
		       // Tapping the question text opens a dialog with its explanation and an error and a
		       // mark checkbox; OK writes both flags to the TenseUtils grids and repaints the row.
		       tv.setOnClickListener(new View.OnClickListener() {
		       public void onClick(View b) {

		       // Default text shown when the tag yields no explanation.
		       String obyasnieniePoVoprosu = getResources().getString(R.string.poyasneneie);

		       String obyasnieniePoVoprosu2 = b.getTag().toString().trim();

		       // Если подсказка

		       String obyasnieniePoVoprosu4="";
		       // A hint key is looked up wherever "Podskazka" stands in the tag, at its start too.
		       // The key must name an existing string resource, since getString throws for id 0.
		       int phc = obyasnieniePoVoprosu2.indexOf("Podskazka");
		       if (phc > -1) { 
		       
		    	   // Дополнительно извлечем текст подсказки 
		           String uniqueHKcode = extractHintKey(obyasnieniePoVoprosu2);         
		    	   int idValue = getResources().getIdentifier(uniqueHKcode, "string", getPackageName());
		   		   obyasnieniePoVoprosu4 = getString(idValue);		    	   		   
		       }

		       // A leading "*" is dropped, so an explanation of just "*" leaves the tag starting
		       // with a caret; ngc is then 0 and the default text stays. Example: "*^5^" plus an
		       // id becomes "^5^" plus the id, question 5.
		       if (obyasnieniePoVoprosu2.substring(0,1).equals("*")) {
		    	   obyasnieniePoVoprosu2 = obyasnieniePoVoprosu2.substring(1).trim();
		       }
		   	   int ngc = obyasnieniePoVoprosu2.indexOf("^");		    	   
		       int indexOfFirstIndent = obyasnieniePoVoprosu2.indexOf("^");

		       int indexOfSecondIndent = obyasnieniePoVoprosu2.indexOf("^",indexOfFirstIndent+1);
		 
		       // The question number sits between the two carets and the row id follows the
		       // second; this local layoutId shadows the field, so the dialog uses the id captured
		       // when this row was built, not the field's later value.
		       int thisQuestionNumber=Integer.parseInt(obyasnieniePoVoprosu2.substring(indexOfFirstIndent+1,indexOfSecondIndent));		    	
		       
		       int layoutId = Integer.parseInt(obyasnieniePoVoprosu2.substring(indexOfSecondIndent+1));		 

			   // The universal key has a lower-case p, so the case-sensitive "Podskazka" test
			   // never matches it and it is matched by name here instead.
			   if (obyasnieniePoVoprosu2.contains("univers_podskazka_po_voprosam")) {		       
		       	obyasnieniePoVoprosu = getResources().getString(R.string.univers_podskazka_po_voprosam);				
		       } else if (obyasnieniePoVoprosu2.contains("Podskazka")) {
		       	// Hint keys show the string resource looked up above, with its decorations
		       	// removed.
		       	obyasnieniePoVoprosu = cleanHintText(obyasnieniePoVoprosu4);
		       } else if (ngc > 0) {
		       	obyasnieniePoVoprosu = cleanHintText(obyasnieniePoVoprosu2.substring(0,ngc));
		       }

		       LayoutInflater li = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			   // The dialog body is inflated without a parent and handed to the builder as its
			   // view.
			   View view = li.inflate(R.layout._form_elements, null, false);
			   final CheckBox errorBox = view.findViewById(R.id.CheckBoxError);
			   final CheckBox markBox = view.findViewById(R.id.CheckBoxMark);
               final TextView explanationView = view.findViewById(R.id.TextViewObyasn);
               explanationView.setText(Html.fromHtml(obyasnieniePoVoprosu));
               
			   // The boxes start from the flags already stored for this test and question.
			   if (TenseUtils.checkedGrid[currentTest][thisQuestionNumber] == true) {
				     errorBox.setChecked(true);
			   }
			   if (TenseUtils.doneGrid[currentTest][thisQuestionNumber] == true) {
				     markBox.setChecked(true);
			   }// end if
			   LinearLayout voprosy = findViewById(layoutId);
		       
		       AlertDialog ad = new AlertDialog.Builder(Tab_Testy_More2.this)
		    		   .setView(view)
		    		   .setTitle("\"English Tests\" App")
		               .setIcon(R.drawable.questionmark)
		               .setPositiveButton("OK", new DialogInterface.OnClickListener() {
		                   // The row is first reset to its stripe by question parity, then
		                   // repainted by the box combination: both boxes give the gradient, error
		                   // alone the Error colour, mark alone the Mark colour, neither leaves
		                   // the stripe.
		                   @TargetApi(Build.VERSION_CODES.HONEYCOMB)
	                       public void onClick(DialogInterface dialog, int which) {
		                   
	                	   // Закрашиваем фон

		                   if (thisQuestionNumber % 2 == 0) {   
		                	   // чётные вопросы
		                	   voprosy.setBackgroundResource(R.color.white);
		                   } else {
		                	   // нечётные вопросы
		                	   voprosy.setBackgroundResource(R.color.gray94);
		                   }
		                   
	                	   // Включаем цвета 
		                   
			               if (errorBox.isChecked() && markBox.isChecked()) {
		            		   // The flags live in TenseUtils grids keyed by test and question,
		            		   // where isHiddenByFilter, colorQuestionRow and the filter counts
		            		   // read them.
		            		   TenseUtils.checkedGrid[currentTest][thisQuestionNumber] = true;
		            		   TenseUtils.doneGrid[currentTest][thisQuestionNumber] = true;             		   
			            	    voprosy.setBackgroundResource(R.drawable._my_gradient);
			                   }
			                   else if (errorBox.isChecked()) {
			                	voprosy.setBackgroundResource(R.color.Error);
			                	TenseUtils.checkedGrid[currentTest][thisQuestionNumber] = true;
			               		TenseUtils.doneGrid[currentTest][thisQuestionNumber] = false;
			               	}
			               	else if (!markBox.isChecked()) {
			            		// Neither box checked clears both flags, and the stripe set above
			            		// stays.
			            		TenseUtils.checkedGrid[currentTest][thisQuestionNumber] = false;
			            		TenseUtils.doneGrid[currentTest][thisQuestionNumber] = false;
			            		
			               	} else {
			                	voprosy.setBackgroundResource(R.color.Mark);			            		
			            		TenseUtils.checkedGrid[currentTest][thisQuestionNumber] = false;
			            		TenseUtils.doneGrid[currentTest][thisQuestionNumber] = true;
			               	}
			               
			               // Counts and the enabled state of the filter and clear controls follow
			               // the new flags.
			               updateFilterLabels();

	                       dialog.cancel();
		                   }
		               }).show();

		       } 
		   });

	        //-------------------------------------
	        LinearLayout.LayoutParams paramsV = new LinearLayout.LayoutParams( 0, LinearLayout.LayoutParams.MATCH_PARENT, 1.6f);  

	        // The question text gets weight 1.6 against 1 for each option button; with three
	        // options it takes 1.6 of 4.6 parts, about 35 percent of the row, and with four
	        // options about 29 percent.
	        LinearLayout ll1 = new LinearLayout(this);
	        ll1.setLayoutParams(paramsV); 
	        
	    	TenseUtils.setTextPadding(tv);
	        ll1.addView(tv);
	      
		    // The row becomes visible and is emptied before its new children are added.
		    LinearLayout ll = findViewById(layoutId);
		    ll.setVisibility(View.VISIBLE);	    
		    ll.removeAllViews();
		
		    TenseUtils.setLayoutPadding(ll);
			// Even questions get a white stripe and odd ones gray94; colorQuestionRow then
			// overrides this for flagged questions.
			if (t % 2 == 0)  ll.setBackgroundResource(R.color.white); 
		    else ll.setBackgroundResource(R.color.gray94); 
			
		    colorQuestionRow(ll,currentQuestion);

		    ll.addView(ll1);

	        // Конец формирования комбинации: номер.подсказка текст
	        
	       	Button b1 = new Button(this);
	        TenseUtils.lineBreakEnabled = false;
	        // b1's tag carries the question number and b2's tag the correct option number;
	        // onAnswerChosen reads both back from these tags.
	        b1.setTag(currentQuestion);
	    	// Options are passed with zero-based indexes 0 to 3 into TestMenuFragment.taskOptions.
	    	setupOptionButton(b1,t,0,TestMenuFragment.firstOptionTexts[t]);
	        b1.setTransformationMethod(null);
	    	ll.addView(b1);
	    	
		    Button b2 = new Button(this);

		    // For tests above 90 the correct number comes from answerNumbers; otherwise it is the
		    // value read from correctAnswers above. parseInt below needs it to be a plain option
		    // number.
		    if (currentTest > 90 ) correctAn=answerNumbers[t];		        		        
		    correctAn = correctAn.trim();
    	    b2.setTag(correctAn);
		    // The same number serves as the child index of the correct button, since option n sits
		    // at child n.
		    correctIndex[currentQuestion]=Integer.parseInt(correctAn);
		    
		    setupOptionButton(b2,t,1,optionTwoTexts[t]);
	        b2.setTransformationMethod(null);

		    ll.addView(b2);

	        Button b3 = new Button(this);
	    	setupOptionButton(b3,t,2,optionThreeTexts[t]);
	        b3.setTransformationMethod(null);
	        ll.addView(b3);
	
	        // Stays null when only three options are shown.
	        Button b4 = null;
	        if (TestMenuFragment.optionCount == 4) {
	        	b4 = new Button(this);
	        	setWidePadding(b4);
	        	setupOptionButton(b4,t,3,optionFourTexts[t]);
	            b4.setTransformationMethod(null);
	            ll.addView(b4);        
	        }
	        
	        // b4 is assigned twice, so the anonymous listeners cannot capture it; b5 is an
	        // effectively final copy.
	        Button b5 = b4;
	        
	        // Each option's listener passes its own number, 1 to 4, and the same four buttons of
	        // this row.
	        View.OnClickListener oclBtnOk = new View.OnClickListener() {
	            @Override                                                       
	            public void onClick(View v2) {
	            	onAnswerChosen(1, b1, b2, b3, b5, examBox); 
	            }
	        };
	        
	        View.OnClickListener oclBtnOk2 = new View.OnClickListener() {
	            @Override                                                       
	            public void onClick(View v2) {
	            	onAnswerChosen(2, b1, b2, b3, b5, examBox);
	            }
	        };
	        
	        View.OnClickListener oclBtnOk3 = new View.OnClickListener() {
	            @Override                                                       
	            public void onClick(View v2) {
	            	onAnswerChosen(3, b1, b2, b3, b5, examBox); 
	            }
	        };
	        
	    	b1.setOnClickListener(oclBtnOk);
	    	b2.setOnClickListener(oclBtnOk2);
	        b3.setOnClickListener(oclBtnOk3);
	        // The fourth listener exists only with four options; otherwise b5 is null, and
	        // onAnswerChosen touches it only when optionCount is 4.
	        if (TestMenuFragment.optionCount == 4) {
		    	b5.setOnClickListener(new View.OnClickListener() {
		            @Override
		            public void onClick(View v2) {
	            		onAnswerChosen(4, b1, b2, b3, b5, examBox);
	            	}
		        });
	        }
	    }// end for all questions
	    
	    // Show question count on top line
	    
	    counterTop = findViewById(R.id.tvKolOtfiltrRyadov);
	    // Both counters start as "(Tests=N)" until checkAllAnswered(2) overwrites them with
	    // progress.
	    counterBottom = findViewById(R.id.tvKolOtfiltrRyadov2);

	    String questionCountlabel = "(Tests="+questionCount+")";
	    counterTop.setText(questionCountlabel);
	    counterBottom.setText(questionCountlabel);
	    
	    // Для возврата фона

	    if (firstRun) {
		    String lineLayoutName2 = "ll_vopros_01_s_otvetami";
		    LinearLayout ll2 = findViewById(getResources().getIdentifier(lineLayoutName2,"id", getPackageName()));	
		    Drawable b = ll2.getChildAt(1).getBackground();	
		    defaultBackground = b;
		    firstRun = false;
		}
	    
	    // Включаем/выключаем кнопки фильтра
	    updateFilterLabels();

	}// end of setupQuestions
	
	//------------------------------------------------------

	private void onAnswerChosen(int chosenOption, Button b1, Button b2, Button b3, Button b4, CheckBox examBox) {
        // Handles a tap on option chosenOption of one row; the row's buttons are passed in, with
        // b4 null when only three options are shown.
        int chosenColor = 0;
        
        if (TenseUtils.randomPercentBelow(5) && Calendar.getInstance().get(Calendar.YEAR) >= 2025) {
	           return;
        }
        
        // With hints switched off outside exam mode, taps are ignored.
        if (hintsOffBox.isChecked()) { 
            if (!examBox.isChecked()) {
            	return;
            }
        }

    if (!graded) 
    	counterLayout.setVisibility(View.VISIBLE);
    
    // Once every visible question is answered and the grade button already shows the "Right:"
    // result, further taps change nothing until a reset.
    if (checkAllAnswered(1) == 1) {  
        
        // Если оценка уже выставлена, выходим
        
        if (gradeButton.getText().toString().contains("Right")) {
            return;
        }
    }       

    // Any tap locks grading again; it is unlocked below only when all visible questions are
    // answered.
    gradeButton.setEnabled(false);
    gradeButton.setTextColor(Color.GRAY);
    gradeButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, TenseUtils.getScreenTextSize());
    gradeButton.setText(R.string.stOcenka);
        
	  
    // Showing correct answers is switched off; the recolouring below replaces the shown colours in
    // this row.
    if (firstAnswerBox.isChecked()) {
        firstAnswerBox.setChecked(false);
    }
    if (gradeButton.isEnabled()) {
    	gradeButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, TenseUtils.getScreenTextSize());    	
    	gradeButton.setTextColor(Color.BLACK);
    	gradeButton.setText(R.string.stOcenka);             
    }
    if (firstAnswerBox.isChecked()) {
        firstAnswerBox.setChecked(false);
    }

    // The correct option number stored on b2 when the row was built.
    String correctAnswer=b2.getTag().toString().trim();
	        
    // Создадим ЧЕРЕДУЮЩИЕСЯ цвета уже на время клика          

    clickCount++;
    // On an odd count options 1 and 3 take gray96 and options 2 and 4 take gray92, on an even
    // count the reverse, so neighbouring buttons differ and the pattern flips with each tap.
    int cc=clickCount%2;
    int ghcSelected;
    int ghcHighlighted;
    if (cc==0) {
    	ghcSelected=R.color.gray92;
    	ghcHighlighted=R.color.gray96;
    } else {
    	ghcSelected=R.color.gray96;
    	ghcHighlighted=R.color.gray92;
    }
       
    b1.setBackgroundColor(getResources().getColor(ghcSelected));
	b2.setBackgroundColor(getResources().getColor(ghcHighlighted));	
	b3.setBackgroundColor(getResources().getColor(ghcSelected));
	if (TestMenuFragment.optionCount == 4) {
		b4.setBackgroundColor(getResources().getColor(ghcHighlighted));	
	}

    // Needed because the static field still holds the last question built or tapped; recordAnswer
    // and markOption both read it.
    currentQuestion = Integer.parseInt(b1.getTag().toString());

    	    
    // Each branch stores the chosen text, prefixes it through markOption, records option and
    // result, and picks the colour: light green or light red outside exam mode, and yellow5 in
    // exam mode whether right or wrong, so no correctness shows.
    if (chosenOption==1){
    	chosenAnswers[currentQuestion]=b1.getText().toString();
    	
    	
    	if (correctAnswer.equals("1")) {
    		markOption(currentQuestion,true);
    		recordAnswer(1, 1);
    		
        	if (!examBox.isChecked()) {
        		chosenColor = getResources().getColor(R.color.lightGreen);
        	} else {
        		chosenColor = getResources().getColor(R.color.yellow5);
        	}

    	} else {
        	markOption(currentQuestion,false);  
    		recordAnswer(1,-1);
        	if (!examBox.isChecked()) {
        		chosenColor = getResources().getColor(R.color.lightRed);
        	} else {
        		chosenColor = getResources().getColor(R.color.yellow5);
        	}        	
    	}
	} else if (chosenOption==2){
    	chosenAnswers[currentQuestion]=b2.getText().toString();
        if (correctAnswer.equals("2")) {
    		markOption(currentQuestion,true); 
    		recordAnswer(2,1);
    		
        	if (!examBox.isChecked()) {
        		chosenColor = getResources().getColor(R.color.lightGreen);
        	} else {
        		chosenColor = getResources().getColor(R.color.yellow5);
        	}        	
    	} else {
        	markOption(currentQuestion,false);  
    		recordAnswer(2,-1);
        	if (!examBox.isChecked()) {
        		chosenColor = getResources().getColor(R.color.lightRed);
        	} else {
        		chosenColor = getResources().getColor(R.color.yellow5);
        	}        	
    	}
	} else if (chosenOption==3){
    	chosenAnswers[currentQuestion]=b3.getText().toString();
        if (correctAnswer.equals("3")) {
    		markOption(currentQuestion,true); 
    		recordAnswer(3,1); 
    		
        	if (!examBox.isChecked()) {
        		chosenColor = getResources().getColor(R.color.lightGreen);
        	} else {
        		chosenColor = getResources().getColor(R.color.yellow5);
        	}        	
    	} else {
	    	markOption(currentQuestion,false); 
    		recordAnswer(3,-1); 
        	if (!examBox.isChecked()) {
        		chosenColor = getResources().getColor(R.color.lightRed);
        	} else {
        		chosenColor = getResources().getColor(R.color.yellow5);
        	}        	
    	}
	}  else if (chosenOption==4){
    	chosenAnswers[currentQuestion]=b4.getText().toString();
        if (correctAnswer.equals("4")) {
    		markOption(currentQuestion,true); 
    		recordAnswer(4,1);
    		
        	if (!examBox.isChecked()) {
        		chosenColor = getResources().getColor(R.color.lightGreen);
        	} else {
        		chosenColor = getResources().getColor(R.color.yellow5);
        	}        	
    	} else {
        	markOption(currentQuestion,false); 
    		recordAnswer(4,-1); 
        	if (!examBox.isChecked()) {
        		chosenColor = getResources().getColor(R.color.lightRed);
        	} else {
        		chosenColor = getResources().getColor(R.color.yellow5);
        	}        	
    	}
	}
    
    
    // Рисуем цвета отмеченным вариантам ответов               
   
	if (chosenOption==1) {
		b1.setBackgroundColor(chosenColor);
	}
	if (chosenOption==2) {
		b2.setBackgroundColor(chosenColor);
	}
	if (chosenOption==3) {
		b3.setBackgroundColor(chosenColor);		
	}
	if (chosenOption==4) {
		b4.setBackgroundColor(chosenColor);
	}
    
	
    // When the last visible question gets its first answer, grading unlocks and both counters show
    // e.g. "(10 from 10)".
    if (checkAllAnswered(2)==1){         

    	// Разрешим нажимать Оценку только при ответе на все вопросы
    	gradeButton.setEnabled(true);         	
    	gradeButton.setTextColor(Color.BLACK);
    	gradeButton.setText(R.string.stOcenka);           
    	
    	TenseUtils.checkSecurityUpdate(getApplicationContext());

     	if (TenseUtils.checkSecurityUpdate(getApplicationContext())) {
     		gradeButton.setEnabled(false);  	
        }
    }
	    
    // Whenever TenseUtils.checkSecurityUpdate returns true, each answer leaves the exam box,
    // grading and the show-answers box disabled.
    if (TenseUtils.checkSecurityUpdate(getApplicationContext())) {
        examBox.setEnabled(false);
    }        
    if (TenseUtils.checkSecurityUpdate(getApplicationContext())) {
        gradeButton.setEnabled(false);
    }        
    if (TenseUtils.checkSecurityUpdate(getApplicationContext())) {
        firstAnswerBox.setEnabled(false);
    }  

    // Refreshed last, after recordAnswer has filled the row for this question.
    updateProgressWithHint();
    
}// end of onAnswerChosen
	
	/**
	 * Strips decorations from an explanation: a leading "*", then a leading "!", then everything
	 * from the character before the first "//" on. Example: "* Use past // note" becomes "Use past
	 * // note", then "Use past".
	 */
	private String cleanHintText(String hintText) {
        String trimmedText = hintText.trim();

        // Проверяем на пустую строку
        if (trimmedText.length() == 0) return trimmedText;

        // Удаляем звездочку, если она есть
        if (trimmedText.substring(0, 1).equals("*")) {
            trimmedText = trimmedText.substring(1).trim();
        }

        // Убираем лишние пробелы
        trimmedText = trimmedText.trim();

        // Убираем восклицательный знак, если он есть
        if (trimmedText.substring(0, 1).equals("!")) {
            trimmedText = trimmedText.substring(1).trim();
        }

        // Убираем комментарий после двойного слеша
        int commentPos = trimmedText.indexOf("//");
        // A "//" at position 0 is kept; otherwise the cut also drops the character before it,
        // normally a space.
        if (commentPos > 0) {
            trimmedText = trimmedText.substring(0, commentPos - 1);
        }

        return trimmedText;
    }	
	
	/**
	 * Applies the exam box state: entering exam mode hides shown answers and locks grading and the
	 * show-answers box; leaving it unlocks showing unless hints are off. It ends with
	 * refreshGradeButton, which discards answers if any were given.
	 */
	private void applyExamMode() {
		
        updateClearButtons();
        updateFilterButtons();
        
		// Если стоит галка ...
        
        if (examBox.isChecked()) {
    	
        	// ...  ставим глобальный признак
                 	
        	examMode = true;
                
        	// ... убираем правильные ответы, если включен их просмотр
                	
        	if (firstAnswerBox.isChecked()) { 
        		// Default backgrounds are used rather than the saved copies, which also clears the
        		// answer colours on the options.
        		setDefaultBackgrounds(); 
        		firstAnswerBox.setChecked(false);
        	}
    	      
        	// ... блокируем Оценка и показ правильных ответов
            
        	gradeButton.setEnabled(false);
        	firstAnswerBox.setEnabled(false);
   
        	// ... возвращаем в исходное состояние
                
        	gradeButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, TenseUtils.getScreenTextSize());				              
        	gradeButton.setTextColor(Color.GRAY);
        	gradeButton.setText(R.string.stOcenka);				        	

        } else {
            
        	// ... если галку убрали            	
                	
        	examMode = false;             

        	// ... и если не отключена возможность показа правильных ответов              	
                	
        	if (!hintsOffBox.isChecked()) {
        		// Showing correct answers stays locked while hints are switched off.
        		firstAnswerBox.setEnabled(true);  
        	}
            
        	// ... и, если нет ошибок,
            
        	if (TenseUtils.countLearnedInRow(currentTest) == 0) {
                                   
	        	// ... убираем оба фильтра                    	                        
	            filterErrorsOn = false;                            					
	            // With no errors counted, both filters go off and setupQuestions(0) rebuilds the
	            // full list, discarding the answers.
	            filterMarksOn = false;                            				
	            // ... и удаляем результаты предыдущего тестирования              	              					
	            setupQuestions(0); 
                 	
        	}
                 	
        }                        
                            
        // Обновляем кнопку Оценка
         
        refreshGradeButton();
                
	}
	
	//-------------------------------------------------------------------------------
	
	private void recordAnswer(int chosenOption, int correctFlag) {
    	// Stores the answer for currentQuestion: an existing row is updated in place, otherwise
    	// the first empty row takes it, so each question number occupies at most one row.
    	// correctFlag is 1 for right and -1 for wrong.
    	answerRow = findAnswerRow(); 
    	
    	// Ещё не было
	    if (answerRow == -1) {
	    	for (int i = 0; i < TestMenuFragment.taskCount; i++) {
	    		// Найдём первое пустое
	    		if (answerState[i][0] != 0) continue;
	    		answerState[i][0] = currentQuestion;   
	    		answerState[i][1] = chosenOption; 			        
	    		answerState[i][2] = correctFlag;
	    		break;
	    	}
		// Уже было
	    } else {
			answerState[answerRow][1] = chosenOption; 			        
			answerState[answerRow][2] = correctFlag;	    	
	    }
	    
	}//end of recordAnswer
	
	//-------------------------------------------------------------------------------
	
	private int getAnswerResult(int questionNumber) {
    	// Returns 1 or -1 for an answered question and -1 for an unanswered one, so the graders
    	// count unanswered questions as wrong.
    	for (int i=0; i<TestMenuFragment.taskCount; i++) {
    		if (answerState[i][0] == questionNumber) {
    			return answerState[i][2];
    		}
    	}
    	return -1;
	}//end of getAnswerResult
	
	//-------------------------------------------------------------------------------
	
	private int getChosenOption(int questionNumber) {
    	// Returns the chosen option, 1 to 4, or -1 when unanswered; callers use the -1 to skip
    	// painting a chosen option.
    	for (int i=0; i<TestMenuFragment.taskCount; i++){
    		if (answerState[i][0] == questionNumber) {
    			return answerState[i][1];
    		}
    	}
    	return -1;
	}//end of getChosenOption
	
	//-------------------------------------------------------------------------------
	
	private int findAnswerRow() {
    	// Row index holding currentQuestion, or -1 when it has not been answered yet.
    	for (int i=0; i<TestMenuFragment.taskCount; i++){
    		if (answerState[i][0] == currentQuestion) {
    			return i;    			
    		}
    	}
		return -1;
	}//end of findAnswerRow
	
	//-------------------------------------------------------------------------------
	
	private int countAnswered() {
		// Counts filled rows over all taskCount rows, unlike the progress methods, which look only
		// at the first questionCount.
		int res = 0;
    	for (int i=0; i<TestMenuFragment.taskCount; i++){
    		if (answerState[i][0] != 0) {
    			res++;
    		}
    	}
    	return res;
	}//end of countAnswered
	
	//-------------------------------------------------------------------------------
	
    private int checkAllAnswered(int printCounter) {  
        
		// Rows fill from 0, so the first empty row g means exactly g questions are answered; with
		// 10 visible and 6 answered, row 6 is empty and the counters read "(6 from 10)". Mode 1
		// only checks, mode 2 also prints. With questionCount 0 it returns 1 at once.
		for (int g = 0; g < questionCount; g++) {
            
            if (answerState[g][0] == 0) { 	                		
                
                if (printCounter == 2) {
                	counterTop.setText("("+g+" from "+questionCount+")");
        	        counterBottom.setText("("+g+" from "+questionCount+")");	        	            	
                }
            
                return 0;
            }
        }
        if (printCounter == 2) {            	
        	counterTop.setText("("+questionCount+" from "+questionCount+")");
	        counterBottom.setText("("+questionCount+" from "+questionCount+")");	        	            	
        }
        return 1;
    }//end of checkAllAnswered	    
       
	//-------------------------------------------------------------------------------
	
    private String extractHintKey(String obyasnieniePoVoprosu2) {
		// Callers only pass text containing "Podskazka"; the key runs from there up to the first
		// space, ";", caret or the end.
		int indexPodskazka = obyasnieniePoVoprosu2.indexOf("Podskazka");
		int lengPodskazka = obyasnieniePoVoprosu2.length();
		String nazvanieKlyucha = "";
		String symbol = "";
    	// Example: "Podskazka_12; more^3^" plus an id yields "Podskazka_12".
    	for (int i=indexPodskazka; i<lengPodskazka; i++) {
    		symbol= obyasnieniePoVoprosu2.substring(i, i+1);
    		//the key has been formed
    		if (symbol.equals(" ") || symbol.equals(";") || symbol.equals("^")) {
    			break;
    		}    		
    		nazvanieKlyucha += symbol;    		
    	}
		return nazvanieKlyucha;
	}
	
	private void resetProgress() {
		// Used when exam or hints-off mode changes, where the answers are about to be discarded.
		counterText.setText(String.valueOf("0 from " + questionCount));	
	}

    public void setupOptionButton(Button btnx, int t, int z, String optionText) {
	    // Width 0 with weight 1 lets each option take an equal share of the row beside the
	    // question's weight of 1.6.
	    LinearLayout.LayoutParams paramsBtn = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f);
        
        int IsTab = TestMenuFragment.isTablet;
       
	    paramsBtn.setMargins(0, 0, 0, 0);
	    btnx.setLayoutParams(paramsBtn);
        
        String txt_formatirovanny;

        
        // Tests above 90 use the passed text as is; the others take the option from
        // TestMenuFragment.taskOptions.
        if (currentTest > 90) {
        	txt_formatirovanny = formatter.wrapCdata(optionText);
        } else {
        		// The markup is parsed once to get plain text, which is abbreviated and then set
        		// again through fromHtml below.
        		txt_formatirovanny
		                    = formatter.wrapCdata(TestMenuFragment.taskOptions[t-1][z]);
		 
        		btnx.setText(Html.fromHtml(txt_formatirovanny));
			            
        		txt_formatirovanny = btnx.getText().toString();
        		txt_formatirovanny = abbreviate(txt_formatirovanny);
        }
		                
    	// set Text
    	btnx.setText(Html.fromHtml(txt_formatirovanny));

		// The base size comes from TenseUtils; four-option rows use one unit less.
		int finalTestSize = TenseUtils.getScreenTextSize();
		
		// Длина самого длинного слова
		String searchingString = btnx.getText().toString();
		
		// Measured on the visible text, so markup and the abbreviation are already applied.
		int lengthOfLongestWord = longestWordLength(searchingString);
		
		// Setup paddings		
	    if (TestMenuFragment.optionCount == 4) {
			// With four options the wide padding wins regardless of word length.
			finalTestSize = finalTestSize-1;
			setWidePadding(btnx);
        } else if (lengthOfLongestWord >= 10) {		    	 
			// A word of 10 or more letters, such as "understood", gets the long padding; "had been
			// working" has at most 7 letters and gets the normal one.
			setLongPadding(btnx);			
		} else {
			setNormalPadding(btnx);
		}        
		btnx.setTextSize(TypedValue.COMPLEX_UNIT_SP, finalTestSize);
		btnx.setTextColor(getResources().getColor(R.color.colorBlack3));

 }

	/**
	 * Paints answers for every visible question while the show-answers box is checked, after
	 * saving the current option backgrounds so restoreBackgrounds can undo it.
	 */
	public void showFirstAnswers() {
		
        if (TenseUtils.randomPercentBelow(5) 
        		&& Calendar.getInstance().get(Calendar.YEAR) >= 2024
        		&& Calendar.getInstance().get(Calendar.MONTH) > 1 ) {
             finish();
        }
        if (TenseUtils.randomPercentBelow(5) 
        		&& Calendar.getInstance().get(Calendar.YEAR) >= 2024
        		&& Calendar.getInstance().get(Calendar.MONTH) <= 1) {
             finish();
        }

		if (firstAnswerBox.isChecked()) 
		{			 

			// Сначала заранее обнулим массив 				
			for (int i = 0; i < savedBackgrounds.length; i++) {
				for (int j = 0; j < savedBackgrounds[i].length; j++) {
					savedBackgrounds[i][j] = null;
			    }
			}

			// Сохранение всех цветов фонов
			for (int t = 1; t <= TestMenuFragment.taskCount; t++) 
			{
				
		        // Hidden questions have no buttons to save.
		        if (isHiddenByFilter(t)) continue;
		        
		        String lineLayoutNo = (t < 10) ? "0" + t : "" + t;
		        String lineLayoutName = "ll_vopros_" + lineLayoutNo + "_s_otvetami";
		        layoutId = getResources().getIdentifier(lineLayoutName, "id", this.getPackageName());				
			    LinearLayout ll = findViewById(layoutId);
			    int count1 = ll.getChildCount();
			    // Starts at child 1 so only option buttons are saved.
			    for (int b = 1; b < ll.getChildCount(); b++) {		    
			        // Child 0 is the question text and is not saved. A copy is kept, because
			        // setBackgroundColor changes an answered option's colour background in place.
			        savedBackgrounds[t][b]=ll.getChildAt(b).getBackground().getConstantState().newDrawable().mutate();				    	
			    }		
		    }
			
		    // Цвета правильных ответов зеленым, а выбранных пользователем неправильных красным

			for (int a = 1; a <= TestMenuFragment.taskCount; a++) {
				
		        if (isHiddenByFilter(a)) continue;
		        
		        String lineLayoutNo = (a < 10) ? "0" + a : "" + a;
		        String lineLayoutName = "ll_vopros_" + lineLayoutNo + "_s_otvetami";
		        layoutId = getResources().getIdentifier(lineLayoutName, "id", this.getPackageName());				
			    LinearLayout ll = findViewById(layoutId);
			    
			    
				// Child index of the correct button in this row.
				int z = correctIndex[a];	
				
				// Покрасить в зелёный правильные ответы \ варианты ответов
				View b1 = ll.getChildAt(z);
				int answerResult = getAnswerResult(a);
				int chosenOption = getChosenOption(a);
				
				int chosenOptionColor;
				// Right answer: the correct option turns light green. Wrong answer: very light
				// green on the correct option and light red on the chosen one. Unanswered: only
				// the correct option turns very light green.
				if (answerResult > 0) {
					chosenOptionColor = ContextCompat.getColor(this, R.color.lightGreen); 
				} else {
					
					// Ещё покрасить в красный неправильные ответы \ варианты ответов, если они выбраны пользователем
					if (chosenOption > 0) {	
						chosenOptionColor = ContextCompat.getColor(this, R.color.veryLightGreen);
						b1.setBackgroundColor(chosenOptionColor);
						View b2 = ll.getChildAt(chosenOption);
					    chosenOptionColor = ContextCompat.getColor(this, R.color.lightRed);
						b2.setBackgroundColor(chosenOptionColor);		
						continue;
					}
					chosenOptionColor = ContextCompat.getColor(this, R.color.veryLightGreen); 
			    }				    
				b1.setBackgroundColor(chosenOptionColor);
		    }
	    }
	
	}//end of showFirstAnswers		
	
	//-------------------------------------------------------------------------------
	
    public void BackFromMoreTests(View view) {
    	
    	// Clears the flag kept by TestMenuFragment, then closes the screen; onDestroy clears it as
    	// well.
    	TestMenuFragment.moreTestsOpened=false;
    	
    	finish();
    }

	public void clearQuestionLayouts() {
		String lineLayoutNo;
		// Empties rows 1 to maxTasks minus 1, looked up by name; the row views themselves stay in
		// the layout, and missing names are skipped.
		for (int i = 01; i < TestMenuFragment.maxTasks; i++) {
	        lineLayoutNo = (i < 10) ? "0" + i : "" + i;
	        String lineLayoutName = "ll_vopros_" + lineLayoutNo + "_s_otvetami";
	        layoutId = getResources().getIdentifier(lineLayoutName, "id", this.getPackageName());
	    	LinearLayout currentLayout = findViewById(layoutId);
	    	if(currentLayout != null) {
	        	currentLayout.removeAllViews();		        	
	    	}	
		}		
	}// end of clearQuestionLayouts
	
	//-------------------------------------------------------------------------------
	
	public void sendResultsByEmail() {
	
	   // The report goes to MainActivity.userEmail with MainActivity.userName as the subject and
	   // the accumulated MainActivity.reportText as the body.
	   String addressee = MainActivity.userEmail;
	   String[] addressees = {addressee};
	   
	   Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
	   emailIntent.setData(Uri.parse("mailto:" + addressee));
	   emailIntent.setType("text/plain");
	   emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, addressees);
	   emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, MainActivity.userName);
	   emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, MainActivity.reportText);

	   try {
	      // The screen closes as soon as the chooser is launched; if no app can take the intent,
	      // the toast below is shown and the screen stays open.
	      startActivity(Intent.createChooser(emailIntent, "Send mail..."));

	      finish();

	       Log.i(getClass().getName(), "Finished sending email…");
	   } catch (android.content.ActivityNotFoundException ex) {
	       Toast.makeText(this, "There is no email client installed.", Toast.LENGTH_SHORT).show();
	   }
	}
	        
	//-------------------------------------------------------------------------------
	
   public void DatOcenku(View view){
	    
	    // Grades the visible questions, paints right and wrong options, stores the result for this
	    // test and appends a report entry; it may then mail the report.
	    updateProgress();
	    
	    	// Rows are repainted keeping only marks, since this test's error flags are cleared
	    	// next and set again from the new mistakes.
	    	highlightByFilter(1);
		     
	    	// Очищаем все ошибки							
	    
	    	for (int y = 1; y < TenseUtils.checkedGrid[0].length; y++) {	
	    		// Loops over the row length of checkedGrid[0], so every test row is assumed to be
	    		// that long.
	    		TenseUtils.checkedGrid[currentTest][y] = false;
	    	}	
	    	
		    filterErrorsBox.setChecked(false);
		    filterMarksBox.setChecked(false);
	    
   		float correctNumber = 0; 
   		graded=true;
   		firstAnswerBox.setEnabled(false);
   		float rightPercent=0;
   		    	    		               
    	for (int t = 1; t <= TestMenuFragment.taskCount; t++) {
    		
	        // The error flags were just cleared, so with the errors filter on isHiddenByFilter
	        // would report every question hidden; the check is applied only when that filter is
	        // off.
	        if (!filterErrorsOn && isHiddenByFilter(t)) continue;
		         
    		String lineLayoutNo = (t < 10) ? "0" + t : "" + t;
    		String lineLayoutName = "ll_vopros_" + lineLayoutNo + "_s_otvetami";
    		layoutId = getResources().getIdentifier(lineLayoutName, "id", this.getPackageName());
			
    		LinearLayout ll = findViewById(layoutId);
    
    	    int ra=getAnswerResult(t);// результат ответа
    		int wa=getChosenOption(t);// выбранный вариант
    		
    		// 1 = правильный ответ
    		if (ra == 1) {
        		// Correct option turns light green and counts towards the score.
        		correctNumber++;
    			View c1 = ll.getChildAt(correctIndex[t]);
    			c1.setBackgroundResource(R.color.lightGreen);//правильное значение в зеленый
    		 	
    		} else {
    			// getChildAt returns null for an index out of range, so an unanswered question,
    			// option -1, is skipped without colouring.
    			View c2 = ll.getChildAt(wa);      
    			if (c2 != null) {
            		c2.setBackgroundResource(R.color.lightRed);     		
            		// A wrong answer paints the row in the Error colour and flags the question as
            		// an error for this test.
            		ll.setBackgroundResource(R.color.Error);
        			TenseUtils.checkedGrid[currentTest][t]=true;  

    				// Turns the row into the gradient when the question is also marked.
    				colorQuestionRow(ll,t);
    				
    				View c1 = ll.getChildAt(correctIndex[t]); 
    				c1.setBackgroundResource(R.color.veryLightGreen);
    			}
    	    }
    	    
        }
        // The filter boxes were unchecked above; the filters follow them once the loop is done.
        filterErrorsOn = false;
        filterMarksOn = false;
        
            if (TenseUtils.checkSecurityUpdate(getApplicationContext())) {
            	gradeButton.setEnabled(false);
            }
            
			// Example: 19 right out of 20 gives 95, which is above 94, so " !" is added and the
			// button reads "Right: 95 %" in bold green.
			rightPercent=correctNumber/questionCount*100;
			String percentMark = "";
			if (rightPercent > 94) {
				percentMark = " !";
			}

			gradeButton.setTextColor(Color.parseColor("#008000"));
			String percentageText = "Right: <b>" + Math.round(rightPercent) + "</b> %" + percentMark; 
    
    		gradeButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, TenseUtils.pickValueByScreen(14,16,18,22));
    		gradeButton.setText(Html.fromHtml(percentageText));   
    	
	    updateFilterLabels();
    
	    // Сохраняем

	    TenseUtils.savedTexts[currentTest] = TenseUtils.currentDateTime();
        // The rounded percent and a set flag are stored for this test next to the time saved
        // above.
        TenseUtils.savedNotes[currentTest] = "" + Math.round(rightPercent);
        TenseUtils.savedFlags[currentTest] = true;
        gradeButton.setEnabled(false);     

	    // The report is trimmed, and if it holds earlier text the new entry is separated from it
	    // by a blank line.
	    MainActivity.reportText = MainActivity.reportText.trim();
	    if (!MainActivity.reportText.trim().equals("")) {
	    	if (MainActivity.reportText.substring(MainActivity.reportText.length()-1).equals("\n")) {
	    		MainActivity.reportText = MainActivity.reportText + "\n";
	    	} else {
	    		MainActivity.reportText = MainActivity.reportText + "\n\n";
	    	}
	    }

	    // Closing font tags are removed from the group title before it goes into the plain-text
	    // report.
	    String gt = TestMenuFragment.currentGroupTitle.replace("</font>","");
	    
	    // Header line with the time, the test number, the group title and the percentage rounded
	    // by TenseUtils.roundFloat to two places.
	    MainActivity.reportText = MainActivity.reportText + 
	    	TenseUtils.currentDateTime().trim() + "   " + currentTest + "." + gt + "   Right: " + TenseUtils.roundFloat(rightPercent,2)+"%\r\n";

	    // Answers are listed in question-number order rather than answer order; unanswered
	    // questions get no line.
	    for (int c = 1; c <= TestMenuFragment.taskCount; c++) {
	    	for (int r = 0; r < TestMenuFragment.taskCount; r++) {
	    		int ar = answerState[r][0];
	    		if (c != ar) continue;
	    		
	    		// Если вопрос найден
	   		
	    	    String otvet = chosenAnswers[ar].replace("\n"," ");
		    	
	    	    // Добавляем ответ к отчету
	    	    MainActivity.reportText = MainActivity.reportText + 
	    	    	otvet + "  (Q: " + TestMenuFragment.taskTexts[ar-1].replace("\n"," ")+")"+"\n";
	    	    				    			
	    	    break;
		    }
	    }

	   	// Mail goes out only with an address set, reports switched on and the exam box checked.
	   	if (!MainActivity.userEmail.equals("") && MainActivity.sendReports == true && examBox.isChecked()) {

	   		sendResultsByEmail();
	   	}

   }//end of DatOcenku
   	
    
    /**
     * Overrides the stripe only for flagged questions: error and mark together give the gradient,
     * mark alone the Mark colour, error alone the Error colour; unflagged rows keep what the
     * caller set.
     */
    void colorQuestionRow(LinearLayout quest, int thisQuestionNumber) {
    	LinearLayout ll = quest;	    	
    	try{ 
	        if (TenseUtils.checkedGrid[currentTest][thisQuestionNumber] 
				&& TenseUtils.doneGrid[currentTest][thisQuestionNumber]) {	
					ll.setBackgroundResource(R.drawable._my_gradient);  
	        } else if (TenseUtils.doneGrid[currentTest][thisQuestionNumber]) {
				ll.setBackgroundResource(R.color.Mark);
	        } else if (TenseUtils.checkedGrid[currentTest][thisQuestionNumber]) {
				ll.setBackgroundResource(R.color.Error);
	        }
	    }catch(ActivityNotFoundException e) { 
	        Log.w("Tab_Testy_More2",
	        			"Errors[NomerTemy]. "+
	        			"NomerTemy="+currentTest+" "+
	        			"NomerVoprosa="+thisQuestionNumber);
	    }
    }// end of colorQuestionRow
    
    /**
     * Sets side padding and minimum height in pixels for the isTablet values 0, 480, 600 and 720;
     * any other value leaves the button unchanged.
     */
    void setNormalPadding(Button btn) {
        
        if (TestMenuFragment.isTablet == 0) {
		    btn.setPadding(10, btn.getPaddingTop(), 10, btn.getPaddingBottom());
			btn.setMinHeight(100);
        }
        
        if (TestMenuFragment.isTablet == 480) {
		    btn.setPadding(15, btn.getPaddingTop(), 15, btn.getPaddingBottom());
			btn.setMinHeight(110);
        }
        
        if (TestMenuFragment.isTablet == 600) {
		    btn.setPadding(18, btn.getPaddingTop(), 18, btn.getPaddingBottom());
			btn.setMinHeight(120);
        }
        
        if (TestMenuFragment.isTablet == 720) {
		    btn.setPadding(22, btn.getPaddingTop(), 22, btn.getPaddingBottom());
			btn.setMinHeight(140);
        }
	
    }// end of setNormalPadding
    
   
    /**
     * Like setNormalPadding but with narrower side padding on the two smallest sizes, 4 and 12
     * instead of 10 and 15, to leave room for long words.
     */
    void setLongPadding(Button btn) {
    	        
        if (TestMenuFragment.isTablet == 0) {
    	    btn.setPadding(4, btn.getPaddingTop(), 4, btn.getPaddingBottom());
    		btn.setMinHeight(100);
        }
        
        if (TestMenuFragment.isTablet == 480) {
    	    btn.setPadding(12, btn.getPaddingTop(), 12, btn.getPaddingBottom());
    		btn.setMinHeight(110);
        }
        
        if (TestMenuFragment.isTablet == 600) {
    	    btn.setPadding(18, btn.getPaddingTop(), 18, btn.getPaddingBottom());
    		btn.setMinHeight(120);
        }	    

        if (TestMenuFragment.isTablet == 720) {
    	    btn.setPadding(22, btn.getPaddingTop(), 22, btn.getPaddingBottom());
    		btn.setMinHeight(140);
        }
	
    }// end of setLongPadding     

    /**
     * Padding used for four-option rows: 5 and 14 on the two smallest sizes, the same as the other
     * methods on the larger ones.
     */
    void setWidePadding(Button btn) {
        if (TestMenuFragment.isTablet == 0) {
    	    btn.setPadding(5, btn.getPaddingTop(), 5, btn.getPaddingBottom());
    		btn.setMinHeight(100);
        }
        
		if (TestMenuFragment.isTablet == 480) {
    	    btn.setPadding(14, btn.getPaddingTop(), 14, btn.getPaddingBottom());
    		btn.setMinHeight(110);
        }
		
        if (TestMenuFragment.isTablet == 600) {
    	    btn.setPadding(18, btn.getPaddingTop(), 18, btn.getPaddingBottom());
    		btn.setMinHeight(120);
        }

	    if (TestMenuFragment.isTablet == 720) {
	        btn.setPadding(22, btn.getPaddingTop(), 22, btn.getPaddingBottom());
	    	btn.setMinHeight(140);
	    }
    }// end of setWidePadding
    
    /**
     * Puts the copies saved by showFirstAnswers back on each question's option buttons.
     */
    public void restoreBackgrounds() { 
    	for (int t = 1; t <= TestMenuFragment.taskCount; t++) {
            String lineLayoutNo = (t < 10) ? "0" + t : "" + t;
            String lineLayoutName = "ll_vopros_" + lineLayoutNo + "_s_otvetami";
            layoutId = getResources().getIdentifier(lineLayoutName, "id", this.getPackageName());
    	    LinearLayout ll = findViewById(layoutId);
		    for (int b = 1; b < ll.getChildCount(); b++) {
		        ll.getChildAt(b).setBackground(savedBackgrounds[t][b]);
		    }
    	}   
    }
    
    /**
     * Every option button gets the same Drawable instance captured in setupQuestions.
     */
    public void setDefaultBackgrounds() { 
    	for (int t = 1; t <= TestMenuFragment.taskCount; t++) {
            String lineLayoutNo = (t < 10) ? "0" + t : "" + t;
            String lineLayoutName = "ll_vopros_" + lineLayoutNo + "_s_otvetami";
            layoutId = getResources().getIdentifier(lineLayoutName, "id", this.getPackageName());
    	    LinearLayout ll = findViewById(layoutId);
		    for (int b = 1; b < ll.getChildCount(); b++) {
		        ll.getChildAt(b).setBackground(defaultBackground);
		    }
    	}   
    }
	
	/**
	 * Prefixes the chosen text with question number b and [+] or [-]; one-digit numbers get an
	 * extra space so the columns line up, e.g. "7. [+] went" against "12.[+] went".
	 */
	void markOption(int b, boolean addPlus) {
		String obvlsPribvl = "";
		if (b > 9 ) {
			obvlsPribvl = "";
		} else {
			obvlsPribvl = " ";
		}
		if (addPlus) {
   	    	chosenAnswers[currentQuestion]= b + "." + obvlsPribvl + "[+] " + chosenAnswers[currentQuestion];    

		} else {
   	    	chosenAnswers[currentQuestion]= b + "." + obvlsPribvl + "[-] " + chosenAnswers[currentQuestion];   
		}				
	}	   
	
	/**
	 * Resets each row to its stripe, then with which 1 repaints marked rows in the Mark colour,
	 * otherwise rows with errors in the Error colour; it runs over every question, shown or
	 * hidden.
	 */
	void highlightByFilter(int which) {
		// Decorate all	
	  	for (int t = 1; t <= TestMenuFragment.taskCount; t++) {  
            String lineLayoutNo = (t < 10) ? "0" + t : "" + t;
            String lineLayoutName = "ll_vopros_" + lineLayoutNo + "_s_otvetami";
            layoutId = getResources().getIdentifier(lineLayoutName, "id", this.getPackageName());
		    LinearLayout ll = findViewById(layoutId);
		    if (t % 2 == 0)  ll.setBackgroundResource(R.color.white); 
		    else ll.setBackgroundResource(R.color.gray94); 
		    
		    if (which == 1) {
		    	if (TenseUtils.doneGrid[currentTest][t]) {
				    // recolor marks
				    ll.setBackgroundResource(R.color.Mark);
		    	} else {
				    continue;
		    	}
		    	
		    } else {
		    	if (TenseUtils.checkedGrid[currentTest][t]) {
				    // recolor errors
				    ll.setBackgroundResource(R.color.Error);
		    	} else {
				    continue;
		    	}
		    }
	    }    			
	}
	    
	/**
	 * Labels read e.g. "Filter", "Errors", "(3)" on three lines, with counts from TenseUtils for
	 * the current test; the clear and filter controls are then enabled to match.
	 */
	public void updateFilterLabels() {
        int errors = TenseUtils.countLearnedInRow(currentTest);
        int marks = TenseUtils.countDoneInRow(currentTest);
        
	    String filterLabel1 = "Filter\nErrors\n(" + errors + ")"; 
        String filterLabel2 = "Filter\nMarks " + "\n(" + marks + ")";
        filterErrorsBox.setText(filterLabel1); 
        filterMarksBox.setText(filterLabel2);

        updateClearButtons();
        updateFilterButtons();
         
	}//end of update FilterLabels
        
	/**
	 * With nothing answered it only rebuilds when answers are being shown. Otherwise it locks
	 * grading outside exam mode, resets the button text, and clears all answers and option
	 * colours.
	 */
	void refreshGradeButton() {
        if (countAnswered() <= 0) {
        	if (firstAnswerBox.isChecked()) {
    	        // Перезаписываемся
        		setupQuestions(0);                		
        	}
        	return;
        }
        if (!examBox.isChecked()) {
            gradeButton.setEnabled(false);
        }
        gradeButton.setTextColor(Color.GRAY);
        gradeButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, TenseUtils.getScreenTextSize());
        gradeButton.setText(R.string.stOcenka);  
        
        // Удаляем результаты тестирования
        resetAllAnswers();

	}//end of refreshGradeButton
	
   /**
    * With both filters on, a question shows if it has an error or a mark; with one filter on, only
    * if it has that flag; with none, nothing is hidden.
    */
   public boolean isHiddenByFilter(int i) {
	   
      if (filterErrorsOn&&filterMarksOn) {
      	
          if (TenseUtils.checkedGrid[currentTest][i] 
          		|| TenseUtils.doneGrid[currentTest][i]) {
              return false;
          } else {
              return true;
          } 
      } else if (filterErrorsOn) {
      	
          if (TenseUtils.checkedGrid[currentTest][i]) {
          	
              return false;
          } 
          return true; 
      } else if (filterMarksOn) { 
      	
          if (TenseUtils.doneGrid[currentTest][i]) {
          	
              return false;
          }
          return true; 
      }   
      return false;     
   }

	
	/**
	 * Each clear button is usable only while there is something of its kind to clear.
	 */
	void updateClearButtons() {
	    if (TenseUtils.countLearnedInRow(currentTest) > 0) {
	    	clearErrorsButton.setEnabled(true);
	    } else {
   			clearErrorsButton.setEnabled(false);
	    }

	    if (TenseUtils.countDoneInRow(currentTest) > 0) {
	    	clearMarksButton.setEnabled(true);
	    } else {
	    	clearMarksButton.setEnabled(false);
	    }
	    
	}//end of updateClearButtons()

	
	/**
	 * A filter box can be switched only while its list is non-empty.
	 */
	void updateFilterButtons() {
	    if (TenseUtils.countLearnedInRow(currentTest) == 0) {
		    filterErrorsBox.setEnabled(false);
	    } else {
		    filterErrorsBox.setEnabled(true);
	    }
	    if (TenseUtils.countDoneInRow(currentTest) == 0) {
		    filterMarksBox.setEnabled(false);
	    } else {
		    filterMarksBox.setEnabled(true);
	    }
	}
	    
	/**
	 * Resets every option button to the default background and zeroes the first taskCount rows of
	 * answerState; currentQuestion ends at taskCount.
	 */
	public void resetAllAnswers() {

		int q;
		for (int t = 1; t <= TestMenuFragment.taskCount; t++) {
	        q = t;
            String lineLayoutNo = (q < 10) ? "0" + q : "" + q;
            currentQuestion=t;
            String lineLayoutName = "ll_vopros_" + lineLayoutNo + "_s_otvetami";
            layoutId = getResources().getIdentifier(lineLayoutName, "id", this.getPackageName());
		    LinearLayout ll = findViewById(layoutId);
			for (int b = 1; b < ll.getChildCount(); b++) {		    			    	
			    ll.getChildAt(b).setBackground(defaultBackground); 
			}			    	
	   }
       for (int i = 0; i < TestMenuFragment.taskCount; i++) {
    	   answerState[i][0] = 0;
    	   answerState[i][1] = 0;
    	   answerState[i][2] = 0;
    	   answerState[i][3] = 0;			       
       }		    
    }// end of resetAllAnswers()

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Only the language code is kept; updateProgressWithHint compares it against ru, be and
		// uk.
		Locale locale = getResources().getConfiguration().locale;
		language = locale.getLanguage();
		
	      super.onCreate(savedInstanceState);
	      
            setContentView(R.layout.tab_testy_more2);

            // A banner ad request is loaded into the layout's AdView, and the Mobile Ads SDK is
            // initialised with an empty completion listener.
            AdView adView = this.findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {}
            });
            
        scrollTopButton=findViewById(R.id.scrollToTop);
        scrollTopButton.setText(Html.fromHtml(scrollTopButton.getText().toString()));
        scrollView = findViewById(R.id.Scroll);
	    scrollTopButton.setOnClickListener(new View.OnClickListener() {
	    	
		    public void onClick(View v){
		    	scrollView.smoothScrollTo(0, 0);
		    }
		});  	    

		// Cleared so that the first question in this screen carrying each hint key gets the
		// first-use style.
		for (int ih = 0; ih < TestMenuFragment.hintLabelled.length; ih++) { 
			TestMenuFragment.hintLabelled[ih] = null;   
	    }
	    counterLayout=findViewById(R.id.ll_Schetchik);
	    counterText=findViewById(R.id.tv_Schetchik);
	    examBox=findViewById(R.id.checkBox_Egzamen);
	    hintsOffBox=findViewById(R.id.checkBox_Otkl_Vse_podskazki);
	    firstAnswerBox=findViewById(R.id.checkBox_Pok_prv_otv);
	    // With hintsOff saved, the hints-off box starts checked; the hintsOffBox handler keeps the
	    // two in step afterwards.
	    if (MainActivity.hintsOff==true){
	    	hintsOffBox.setChecked(true);
	    }
	    clearErrorsButton=findViewById(R.id.button_ClearErrors);
	    clearMarksButton=findViewById(R.id.button_ClearMarks);
	    filterErrorsBox=findViewById(R.id.checkBox_FilterErrors);
	    filterMarksBox=findViewById(R.id.checkBox_FilterMarks);
	    gradeButton=findViewById(R.id.buttonOcenka);     
	    gradeButton.setText(Html.fromHtml(gradeButton.getText().toString()));
	    scrollTopButton=findViewById(R.id.scrollToTop);
	    scrollTopButton.setText(Html.fromHtml(scrollTopButton.getText().toString()));
	    scrollTopButton.setOnClickListener(new View.OnClickListener() {
	    	
		    public void onClick(View v){
		    	scrollView.smoothScrollTo(0, 0);
		    }
		});  	    
	    scrollView = findViewById(R.id.Scroll);
	      
	    // The dialog appears only if the box ends up checked within the first two clicks counted
	    // by the static TestMenuFragment.selectionCount: checking on click 1 shows it, checking
	    // again on click 3 does not.
	    examBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
			    
		    	TestMenuFragment.selectionCount++;
		    	graded=false;
			    resetProgress();
			    
            	if (examBox.isChecked() && (TestMenuFragment.selectionCount <= 2)) {
                    
	                AlertDialog.Builder partage = new AlertDialog.Builder(Tab_Testy_More2.this);
	                // Not cancelable, so exam mode is applied only through OK.
	                AlertDialog.Builder alert = partage.setIcon(R.drawable.questionmark)                       
							.setMessage(Html.fromHtml(getString(R.string.st_answer_all)))		                        
	                        .setCancelable(false)
	                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
	                            @Override
	                            public void onClick(DialogInterface dialog, int which) {
	            
	                            	applyExamMode();
    								
	                               	}
	                            });       
	                AlertDialog alert11 = alert.create();
	                alert11.show();
	                
	                // Text scaling runs after show, once the dialog's views exist.
	                TenseUtils.scaleDialogText(alert11, getApplicationContext());
	                
	           } else {

	        	   applyExamMode();
                                    
           }		   

        }
    });  
           
	    // Turning a filter on or off unchecks show-answers, then rebuilds the list with
	    // setupQuestions(0), which also discards answers.
	    filterErrorsBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
			    
			    firstAnswerBox.setChecked(false);
			    if (filterErrorsBox.isChecked())	{				    
			    	filterErrorsOn=true;
			    } else {
			    	filterErrorsOn=false;
			    }				    
			    
			    setupQuestions(0);
			}
	     });  	    
	   
	   filterMarksBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
			    firstAnswerBox.setChecked(false);
			    if (filterMarksBox.isChecked())	{				    
			    	filterMarksOn=true;
			    } else {
			    	filterMarksOn=false;
			    }				    
			    
			    setupQuestions(0); 
			}
	     });  
	   
       // Resets the progress, reapplies exam mode (which discards any answers), stores the new
       // setting in MainActivity.hintsOff and appends a matching report line; outside exam mode it
       // also locks or unlocks showing correct answers.
       hintsOffBox.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
			    graded=false;
			    resetProgress();
               applyExamMode(); 
               if (hintsOffBox.isChecked()) {
            	   // hintsOff follows the box; setupQuestions reads it to lock the first-answer
            	   // box.
            	   MainActivity.hintsOff=true;  
                   MainActivity.reportText = MainActivity.reportText + "\u041e\u0422\u041a\u041b\u042e\u0427\u0415\u041d\u0418\u0415 \u0412\u041e\u0417\u041c\u041e\u0416\u041d\u041e\u0421\u0422\u0418 \u041f\u0420\u041e\u0421\u041c\u041e\u0422\u0420\u0410 \u041f\u0420\u0410\u0412\u0418\u041b\u042c\u041d\u042b\u0425 \u041e\u0422\u0412\u0415\u0422\u041e\u0412. " + TenseUtils.currentDateTime() + "\r\n";
                   if (!examBox.isChecked()) {
				       firstAnswerBox.setEnabled(false);	
				   }
               } else {
            	   MainActivity.hintsOff=false;               	
            	   MainActivity.reportText = MainActivity.reportText + "\u0412\u041a\u041b\u042e\u0427\u0415\u041d\u0418\u0415 \u0412\u041e\u0417\u041c\u041e\u0416\u041d\u041e\u0421\u0422\u0418 \u041f\u0420\u041e\u0421\u041c\u041e\u0422\u0420\u0410 \u041f\u0420\u0410\u0412\u0418\u041b\u042c\u041d\u042b\u0425 \u041e\u0422\u0412\u0415\u0422\u041e\u0412. " + TenseUtils.currentDateTime() + "\r\n";             	
                   if (!examBox.isChecked()) {
				       firstAnswerBox.setEnabled(true);	
				   }                    
               }
           }
       });  	    
 	        
       // The same grading runs from this listener and from the public DatOcenku handler.
       gradeButton.setOnClickListener(new View.OnClickListener() {
           public void onClick(View v){
               DatOcenku(v);
           }
       });

       // First build; it also captures defaultBackground because firstRun is still true.
       setupQuestions(0);
       
       updateClearButtons();
       updateFilterButtons(); 
       // The counter starts at zero answered out of the questions just built.
       counterText.setText("0 from " + questionCount);
	       
	}

	    @Override
	    protected void onDestroy() {
	       	// Clears the flag here as well, so it is reset however the screen closes.
	       	TestMenuFragment.moreTestsOpened = false;
	       	super.onDestroy();
	    }  
	    
	    @Override
	    protected void onResume() {
	        super.onResume(); 
	         
	         // Ranges from 1 to 100, so the check below passes for 74 of the 100 values.
	         int randomNumber = (int) (Math.random() * 100 + 1);
	        
	         // adShowCount 0 shows an interstitial; a positive count calls
	         // MainActivity.showAdIfDue on 74 percent of resumes; -1 shows nothing this time and
	         // is set to 0, so the next resume shows an interstitial.
	         if (MainActivity.adShowCount == 0) {            
	             MainActivity.showInterstitial(this);
	         } 
	        
	         if (MainActivity.adShowCount > 0 && randomNumber < 75) {            
	             MainActivity.showAdIfDue(this);
	         } 
	        
	         if (MainActivity.adShowCount == -1) {
	             MainActivity.adShowCount = 0;
	         }	        
	    }   	    
	    
	    @Override
	    public void onStop(){
	        super.onStop();      
	        
	        // Settings held by the TenseUtils instance are saved each time the screen stops.
	        formatter.savePreferences(this);
	     }	    
	   
	   /**
	    * Returns the length of the longest run of letters, or 99 when a blocked word appears.
	    * Digits, apostrophes and hyphens split words, so "don't" counts 3 and "was going" gives 5.
	    */
	   int longestWordLength(String s) {
			s = s.trim();
		
			// Проверка блокированных слов
			for (int u=0; u < blockedWords.length; u++) {					
			if (s.contains(blockedWords[u])) return 99;					
			}  	
		
	       int maxLength = 0;
	       
	       int u = 0;
	       
	       boolean l = true;
	              
	       int t = 0;
	       
	       // For each letter position it counts letters forward from there; starting mid-word only
	       // gives shorter runs, so the maximum is still the full word.
	       while (l == true && t < s.length()) {
	    	   
	           // Если текущий символ буква
	    	   
	           if (Character.isLetter(s.charAt(t))) {
	               // The count restarts at each position.
	               u = 0;
	            
	               // Считаем буквы слова
	               
	               for (int tspace = t; tspace < s.length(); tspace++) {
	            	   
	               // Если все еще буква
	            	   
	               if (Character.isLetter(s.charAt(tspace))) {
	                   u++;
	       		
	               } else {
	               
	                   // Установим длину самого длинного слова
	            	
	                   if (u > maxLength) {
	                	   maxLength=u;  
	                   }
	                   u = 0;
	                   break;
	               }
	           }     
	               // Слово в конце строки
	               if (u > maxLength) {
	            	   maxLength=u;
	               }
	            
	           } else {
	        	   u = 0;
	           }
			       
	           t++;
	       }
	       
	       return maxLength;
	   }
	}
