/*
 * A fragment that works out the tip, the total and each person's share from a bill amount, a tip
 * rate and a head count, and shows them as currency. onCreateView wires the number pad and the
 * step buttons, restores the saved input strings, parses them into the numeric fields and calls
 * updateOutput. Tapping an input view sets currentDataTypeInput, which decides which field the
 * pad's typed value goes to. Each value change calls updateOutput, which recomputes from
 * billAmount, tipPercentInput and numOfPeople and rewrites all six text views. onStop saves the
 * values, and the next onCreateView reads them back.
 */
package com.fentavan.calculator;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.text.NumberFormat;

public class TipCalculator extends Fragment implements View.OnClickListener {
	// activity and tag name for the log
	private static final String TAG ="TipCalculator";
	
	private static final String PREFS_NAME = "TipCalculatorPrefs";
	private static final String KEY_CURRENT_BILL_AMOUNT = "currentBillAmount";
	private static final String KEY_CURRENT_TIP_PERCENT = "currentTipPercent";
	private static final String KEY_CURRENT_NUM_PEOPLE = "currentNumPeople";
	
	/**
	 * Chooses which field the pad's value is written to; it starts at 0 to match the bill field
	 * being highlighted in onCreateView.
	 */
	private int currentDataTypeInput =0; //0- billamount input, 1- tippercent, 2- num of people
	private float billAmount = 0.0f; //bill amount input by the user
	/**
	 * Held as a fraction rather than a whole percent, so a typed 15 is stored as 0.15.
	 */
	private float tipPercentInput = 0.15f; //tip percent input by the user
	private int numOfPeople = 1; //number of people to split bill input by user
	
	//input string to be appended
	private String billAmountString = "10.00";
	/**
	 * These strings stay in use only for a field that restoreSettings does not assign, as when it
	 * throws; otherwise the stored values or its own defaults replace them.
	 */
	private String tipPercentString = "15";
	private String numOfPeopleString = "2";
	
	//inputs
	private TextView textViewBillAmountInput; //input textview bill amount
	private TextView textViewTipPercentageInput; //input textview tip percent
	private TextView textViewNumPeopleInput; //input textview num of people
	
	//output
	private TextView textViewTotalAmountOutput; //textview for total amount output
	private TextView textViewTotalTipOutput; //textview for total tip output
	private TextView textViewSplitAmountOutput; //textview for split amount output
	
	private TextView btnDecimal;
	private TextView btnTipDown;
	private TextView btnTipUp;
	private TextView btnNumPeopleDown;
	private TextView btnNumPeopleUp;
	
	private TextView btnCalculator;
	private TextView btnUnit;
	private TextView btnRate;
	private TextView btnSetting;
	
	private TipCalcPad tipCalcPad;
	private DrawerLayout dLayout;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.tip_calculator, container, false);
		//For Ad
		AdView mAdView = rootView.findViewById(R.id.adView);
		mAdView.setVisibility(View.VISIBLE);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);

		tipCalcPad 					= rootView.findViewById(R.id.tipCalcPad);
		tipCalcPad.setOnValueChangedListener(new TipCalcPad.OnValueChangedListener() {
			@Override
			public void onValueChanged(String value) {
				// The value is the pad's whole current text for the selected field, parsed and
				// stored; for example "12.5" sets billAmount to 12.5.
				if(currentDataTypeInput==0) { //bill amount
					billAmountString 	= value;
					billAmount 			= Float.parseFloat(billAmountString);
					updateOutput();
				} else if (currentDataTypeInput==1){ //tip percentage
					tipPercentString 	= value;
					// A typed "18" becomes 0.18.
					tipPercentInput 	= Float.parseFloat(tipPercentString) / 100.0f; //converted to percent
					updateOutput();
					// Turns the tip-down button back on, since stepping may have disabled it at
					// zero.
					btnTipDown.setClickable(true);
				} else if (currentDataTypeInput==2) { //number of people
					numOfPeopleString 	= value;
					// At least one person, as with the down button.
					numOfPeople			= Math.max(1, Integer.parseInt(numOfPeopleString));
					updateOutput();
					btnNumPeopleDown.setClickable(true);
				} else {
					// Any selector value other than 0, 1 or 2 is reset to the bill field and the
					// typed value is dropped.
					currentDataTypeInput = 0;
				}
			}
		});

		btnCalculator = rootView.findViewById(R.id.btn_calculator);
		btnCalculator.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FragmentManager fm = getFragmentManager();//FragmentManager class to interact between fragments
				// Swaps this fragment for Calculator in the activity's content frame, which stops
				// this one and so triggers saveSettings.
				fm.beginTransaction().replace(R.id.content_frame, new Calculator()).commit();
			}
		});

		btnUnit 				= rootView.findViewById(R.id.btn_unit_converter);
		btnUnit.setOnClickListener(new View.OnClickListener() {
			@Override
        public void onClick(View v) {
				showNextVerDialog();
			}
		});

		btnRate 				= rootView.findViewById(R.id.btn_rate_converter);
		btnRate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showNextVerDialog();
			}
		});

		btnDecimal					= rootView.findViewById(R.id.btnDecimal);
		btnTipDown					= rootView.findViewById(R.id.btnTipDown);
		btnTipUp					= rootView.findViewById(R.id.btnTipUp);
		btnNumPeopleDown			= rootView.findViewById(R.id.btnNumPeopleDown);
		btnNumPeopleUp				= rootView.findViewById(R.id.btnNumPeopleUp);
		textViewBillAmountInput 	= rootView.findViewById(R.id.textViewBillAmountInput);
		textViewTipPercentageInput 	= rootView.findViewById(R.id.textViewTipPercentInput);
		textViewNumPeopleInput 		= rootView.findViewById(R.id.textViewNumPeopleInput);
		textViewTotalAmountOutput 	= rootView.findViewById(R.id.textViewTotalAmountOutput);
		textViewTotalTipOutput 		= rootView.findViewById(R.id.textViewTotalTipOutput);
		textViewSplitAmountOutput 	= rootView.findViewById(R.id.textViewSplitAmountOutput);
		
		btnTipDown.setOnClickListener(this);
		btnTipUp.setOnClickListener(this);
		btnNumPeopleDown.setOnClickListener(this);
		btnNumPeopleUp.setOnClickListener(this);
		textViewBillAmountInput.setOnClickListener(this);
		textViewTipPercentageInput.setOnClickListener(this);
		textViewNumPeopleInput.setOnClickListener(this);

		// The starting highlight marks the bill field, matching currentDataTypeInput's initial 0.
		textViewBillAmountInput.setBackgroundColor(Color.parseColor("#DAF7A6"));
		textViewTipPercentageInput.setBackgroundColor(Color.parseColor("#d0d0d0"));
		textViewNumPeopleInput.setBackgroundColor(Color.parseColor("#d0d0d0"));

		// The strings must be restored before they are parsed, and the numbers parsed before
		// updateOutput reads them; the text views are already looked up by this point.
		restoreSettings();
		billAmount 					= Float.parseFloat(billAmountString);
		tipPercentInput 			= Float.parseFloat(tipPercentString) / 100.0f; //converted to percent
		numOfPeople					= Integer.parseInt(numOfPeopleString);
		updateOutput();

		// The drawer belongs to the activity's layout rather than this fragment's view, so it is
		// found through getActivity.
		dLayout 					= getActivity().findViewById(R.id.drawer_layout);
		btnSetting 					= rootView.findViewById(R.id.btn_setting);
		btnSetting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dLayout.openDrawer(Gravity.LEFT);//To open drawer from left
			}
		});
		return rootView;
		
	}
	
	/**
	 * Tip is bill times rate, total is bill plus tip, and split is total over people; for a bill
	 * of 10, a rate of 0.15 and 2 people this gives a tip of 1.50, a total of 11.50 and a split of
	 * 5.75.
	 */
	public void updateOutput() { 
		//calculate tip and output
		float totalTip 		= billAmount * tipPercentInput;
		float totalAmount 	= billAmount + totalTip;
		float splitAmount 	= totalAmount / numOfPeople;
		// The currency format follows the device's default locale.
		NumberFormat numberFormatter = NumberFormat.getCurrencyInstance(); //format in currency
		textViewTotalTipOutput.setText(numberFormatter.format(totalTip));
		textViewTotalAmountOutput.setText(numberFormatter.format(totalAmount));
		textViewSplitAmountOutput.setText(numberFormatter.format(splitAmount));
		NumberFormat percentFormatter = NumberFormat.getPercentInstance(); //format in percent
		textViewBillAmountInput.setText(numberFormatter.format(billAmount));		
		// The percent format multiplies by 100, so 0.15 is shown as 15%.
		textViewTipPercentageInput.setText(percentFormatter.format(tipPercentInput));
		textViewNumPeopleInput.setText(String.valueOf(numOfPeople));
	}

	@Override
	public void onClick(View view) {
		// Selecting a field clears the pad and switches the target field, while the step buttons
		// change the numeric fields directly and redraw the output.
		switch (view.getId()) {
		case R.id.textViewBillAmountInput:
			// The pad is cleared so the next key starts a new value instead of appending to the
			// previous field's text.
			tipCalcPad.setCurrentValue("");
			currentDataTypeInput = 0;
			textViewBillAmountInput.setBackgroundColor(Color.parseColor("#DAF7A6"));
			textViewTipPercentageInput.setBackgroundColor(Color.parseColor("#d0d0d0"));
			textViewNumPeopleInput.setBackgroundColor(Color.parseColor("#d0d0d0"));
			tipCalcPad.setVisibility(View.VISIBLE);
			// A decimal point is offered only for the bill; the people count is parsed with
			// parseInt, and the tip takes whole percents.
			btnDecimal.setClickable(true);
			btnDecimal.setText(".");
			break;
		case R.id.btnTipDown:
			// At or below zero the button is disabled instead of stepping lower; the tip-up button,
			// a typed tip and selecting the people field enable it again. A step ends at zero at the
			// lowest, as float steps from 15% leave a little above zero.
			if (tipPercentInput <= 0){
				btnTipDown.setClickable(false);
			} else {
				tipPercentInput = Math.max(0, tipPercentInput - 0.01f);
				updateOutput();
			}
			break;
		case R.id.textViewTipPercentInput:
			tipCalcPad.setCurrentValue("");
			currentDataTypeInput = 1;
			textViewBillAmountInput.setBackgroundColor(Color.parseColor("#d0d0d0"));
			textViewTipPercentageInput.setBackgroundColor(Color.parseColor("#DAF7A6"));
			textViewNumPeopleInput.setBackgroundColor(Color.parseColor("#d0d0d0"));
			tipCalcPad.setVisibility(View.VISIBLE);
			btnDecimal.setClickable(false);
			btnDecimal.setText("");
			break;
		case R.id.btnTipUp:
			// Each step is one percentage point, so 0.15 becomes 0.16.
			tipPercentInput = tipPercentInput + 0.01f;
			updateOutput();
			btnTipDown.setClickable(true);
			break;
		case R.id.btnNumPeopleDown:
			// One person is the floor, and at that floor the button is disabled instead of
			// counting lower.
			if (numOfPeople <= 1){
				btnNumPeopleDown.setClickable(false);
			} else {
				numOfPeople = numOfPeople - 1;
				updateOutput();
			}
			break;
		case R.id.textViewNumPeopleInput:
			tipCalcPad.setCurrentValue("");
			currentDataTypeInput = 2;
			textViewBillAmountInput.setBackgroundColor(Color.parseColor("#d0d0d0"));
			textViewTipPercentageInput.setBackgroundColor(Color.parseColor("#d0d0d0"));
			textViewNumPeopleInput.setBackgroundColor(Color.parseColor("#DAF7A6"));
			tipCalcPad.setVisibility(View.VISIBLE);
			btnDecimal.setClickable(false);
			// Selecting the people field re-enables both down buttons.
			btnNumPeopleDown.setClickable(true);
			btnTipDown.setClickable(true);
			btnDecimal.setText("");
			break;
		case R.id.btnNumPeopleUp:
			btnNumPeopleDown.setClickable(true);
			numOfPeople = numOfPeople + 1;
			updateOutput();
			break;
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Saving on stop keeps the inputs across leaving the screen and recreating the fragment.
		saveSettings();
	}
	
	private void saveSettings() {
		// save the current input values when stopped so they are restored later
		SharedPreferences settings = getActivity().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// The step buttons change only the numeric fields, so tip and people are written from them.
		editor.putString(KEY_CURRENT_BILL_AMOUNT, billAmountString);
		// The step buttons change only the numeric fields, so bill is written from its string,
		// while tip and people are written from the numbers. Tip is written back as a percent,
		// because restore divides it by 100 again.
		editor.putString(KEY_CURRENT_TIP_PERCENT, String.valueOf(tipPercentInput * 100.0f));
		editor.putString(KEY_CURRENT_NUM_PEOPLE, String.valueOf(numOfPeople));
		// commit writes synchronously before returning.
		editor.commit();
	} 
	
	private void restoreSettings() {
		// restore the saved input values
		try {
			SharedPreferences settings = getActivity().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
			// These defaults apply when nothing has been saved yet, such as on first run.
			billAmountString = settings.getString(KEY_CURRENT_BILL_AMOUNT, "10.0");
			tipPercentString = settings.getString(KEY_CURRENT_TIP_PERCENT, "15");
			numOfPeopleString = settings.getString(KEY_CURRENT_NUM_PEOPLE, "2");
		}
		catch (Exception e) {
		}
	}

	/********* Function for next version **************/
	private void showNextVerDialog() {
		// Shows a notice with an OK button that has no listener, so pressing it only closes the
		// dialog.
		AlertDialog.Builder build = new AlertDialog.Builder(getActivity());
		build.setTitle(getString(R.string.pro_ver_notes));
		build.setMessage(getString(R.string.next_ver_message));
		build.setPositiveButton(R.string.ok,null);
		build.create();
		build.show();
	}
}
