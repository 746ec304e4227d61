/*
 * Runs a scientific calculator screen as a Fragment: it binds the keypad views, listens to a
 * CalcPad that reports the typed text, and keeps a swipe-to-dismiss history list. When the pad
 * text contains "=", updateOutput evaluates it with EvalEx, using its own +, -, *, /, ^ and math
 * functions that follow a user-set precision and a degree/radian mode. The result is shown, fed
 * back into the pad and added to the history. In onStop the pad value, the Deg/Rad labels and the
 * history (as Gson JSON) are written to a private preferences file. At the end of onCreateView
 * they are read back, so the views must be looked up before the restore calls run.
 */
package com.fentavan.calculator;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.udojava.evalex.Expression;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.MathContext;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

public class Calculator extends Fragment {
    private ListView listView;
    /**
     * History rows of the form "expression=result", shown through adapter. restoreDataArrayList
     * swaps in a new list object, so each adapter must be built around the list that is current at
     * that moment.
     */
    public List<String> dataList = new ArrayList<>();
    /**
     * Position of the last long-pressed history row, set by initListener.
     */
    int currentPos = 0;
    private CalcPad calcPad;
    private TextView btn0, btn1, btn2, btn3, btn4, btn5, btn6,
            btn7, btn8, btn9, btnPlus, btnMinus, btnMultiply, btnDivide,
            btnEqual, btnOpenBracket, btnCloseBracket, btnBackspace, btnPi, btnPercentage,
            btnClear, btnRadDeg, btnE, btnNegate,
            btnSin, btnCos, btnTan, btnAsin, btnAcos, btnAtan, btnSquareRoot,
                textViewOutput, textViewDegRad, btnSetting, btnDeleteHistory, btnSinh,
                btnCosh, btnTanh, btnX2, btnLn, btnEx, btnx3,
                btnLog10, btn10x, btnInvX, btnxy, btnUnit, btnRate, btnTip;
    /**
     * Name of the private preferences file used by saveSettings, saveDataArrayList and the two
     * restore methods; the KEY_ constants are the entries inside it.
     */
    private static final String PREFS_NAME = "CalculatorPrefs";
    private static final String KEY_CURRENT_VALUE = "currentValue";
    private static final String KEY_RAD_DEG = "radDegFunction";
    private static final String KEY_RAD_DEG_BTN = "radDegFunctionBtn";
    private static final String KEY_ARRAY_LIST = "arrayListData";
    /**
     * Used as significant digits by the arithmetic operators, the hyperbolic and log functions and
     * SQRT, but as digits after the point by sin, cos, tan and the inversion step of "^".
     */
    private int precision;
    /**
     * Fallback used when the "precision" setting does not parse as an int.
     */
    private static int precision_default = 10;

    /**
     * calcInput is the pad text without its "=", currentValue is that text with it, and str_result
     * is the plain-string result of the last evaluation.
     */
    private String calcInput = "";
    private String currentValue = "";
    private String str_result = "";
    private String precision_str = "10";
    private String angle_settings;
    /**
     * Either "degrees" or "radians"; sin, cos and tan convert their argument to radians unless
     * this is "radians".
     */
    public String angle_type = "degrees";
    public ListAdapter adapter;

    DrawerLayout dLayout;


        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)  {
            super.onCreate( savedInstanceState );
            View rootView = inflater.inflate(R.layout.calculator, container, false);

            // Builds an ad request that treats the emulator as a test device before loading it
            // into the banner.
            AdView mAdView = rootView.findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                    .build();
            mAdView.loadAd(adRequest);

            calcPad = rootView.findViewById(R.id.calcPad);
            btn0 = rootView.findViewById(R.id.btn0);
            btn1 = rootView.findViewById(R.id.btn1);
            btn2 = rootView.findViewById(R.id.btn2);
            btn3 = rootView.findViewById(R.id.btn3);
            btn4 = rootView.findViewById(R.id.btn4);
            btn5 = rootView.findViewById(R.id.btn5);
            btn6 = rootView.findViewById(R.id.btn6);
            btn7 = rootView.findViewById(R.id.btn7);
            btn8 = rootView.findViewById(R.id.btn8);
            btn9 = rootView.findViewById(R.id.btn9);
            btnPlus = rootView.findViewById(R.id.btn_plus);
            btnMinus = rootView.findViewById(R.id.btn_minus);
            btnMultiply = rootView.findViewById(R.id.btn_multiply);
            btnDivide = rootView.findViewById(R.id.btn_divide);
            btnEqual = rootView.findViewById(R.id.btn_equal);
            btnOpenBracket = rootView.findViewById(R.id.btn_bracket_open);
            btnCloseBracket = rootView.findViewById(R.id.btn_bracket_close);
            btnBackspace = rootView.findViewById(R.id.btn_backspace);
            btnPercentage = rootView.findViewById(R.id.btn_percentage);
            btnNegate = rootView.findViewById(R.id.btn_negate);
            btnClear = rootView.findViewById(R.id.btn_clear);
            btnAsin = rootView.findViewById(R.id.btn_asin);
            btnAcos = rootView.findViewById(R.id.btn_acos);
            btnAtan = rootView.findViewById(R.id.btn_atan);
            btnSquareRoot = rootView.findViewById(R.id.btn_square_root);
            btnSin = rootView.findViewById(R.id.btn_sin);
            btnCos = rootView.findViewById(R.id.btn_cos);
            btnTan = rootView.findViewById(R.id.btn_tan);
            btnInvX = rootView.findViewById(R.id.btn_invert);
            btnSinh = rootView.findViewById(R.id.btn_sinh);
            btnCosh = rootView.findViewById(R.id.btn_cosh);
            btnTanh = rootView.findViewById(R.id.btn_tanh);
            btnX2 = rootView.findViewById(R.id.btn_x2);
            btnLog10 = rootView.findViewById(R.id.btn_log);
            btnLn = rootView.findViewById(R.id.btn_ln);
            btnEx = rootView.findViewById(R.id.btn_e_power_x);
            btnx3 = rootView.findViewById(R.id.btn_x3);
            btn10x = rootView.findViewById(R.id.btn_10_power_x);
            btnE = rootView.findViewById(R.id.btn_e);
            btnPi = rootView.findViewById(R.id.btn_pi);
            btnxy = rootView.findViewById(R.id.btn_xpowery);

            //setting content text view
            textViewOutput = rootView.findViewById(R.id.textViewOutput);
            textViewDegRad = rootView.findViewById(R.id.textViewDegRad);

            // To correct the width of second panel in portrait mode
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                View viewFirstPanel = rootView.findViewById(R.id.firstPanel);
                int parentWidth = viewFirstPanel.getLayoutParams().width;
                View viewSecondPanel = rootView.findViewById(R.id.secondPanel);
                viewSecondPanel.getLayoutParams().width = parentWidth - 10;
                viewSecondPanel.requestLayout();
            }

            //dynamic button
        btnRadDeg = rootView.findViewById(R.id.btn_rad_deg);

        // The button shows the mode a tap will switch to, and textViewDegRad shows the mode in
        // force. From the initial "Rad" button and "Deg" label, one tap switches to radians and
        // leaves "Deg" on the button.
        btnRadDeg.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                if (btnRadDeg.getText().toString().equals("Rad")) {
                    btnRadDeg.setText("Deg");
                    textViewDegRad.setText("Rad");
                    angle_type = "radians";
                } else {
                    btnRadDeg.setText("Rad");
                    textViewDegRad.setText("Deg");
                    angle_type = "degrees";
                }
            }
        });

            //setting button
            dLayout = getActivity().findViewById(R.id.drawer_layout);
            btnSetting = rootView.findViewById(R.id.btn_setting);

            // Opens the activity's navigation drawer from the left edge; dLayout comes from the
            // activity, not from this fragment's view.
            btnSetting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dLayout.openDrawer(Gravity.LEFT);
                }
            });

            //init font
            fontSetting();

            //recall the settings
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
            // Precision and angle come from the app's default preferences, not from the PREFS_NAME
            // file used for saved state. The current precision_str ("10") is the fallback.
            precision_str = prefs.getString("precision", precision_str);
            angle_settings = prefs.getString("angle", "a");

            try {
                // A value such as "abc" or "2.5" throws NumberFormatException, so precision falls
                // back to 10 and a toast tells the user.
                precision = Integer.parseInt(precision_str);
            } catch (Exception e){
                precision = precision_default;
                Context context = getActivity().getApplicationContext();
                CharSequence text = "The specified precision is not a integer, change this in the settings.";
                int duration = Toast.LENGTH_SHORT;

                Toast toast = Toast.makeText(context, text, duration);
                toast.show();
            }

        //listview
        listView = rootView.findViewById(R.id.historyList);
        // Must run after listView is assigned, because it attaches a listener to it.
        initListener();

        //calcPad
        calcPad.setOnValueChangedListener(new CalcPad.OnValueChangedListener()
        {
            @Override
            public void onValueChanged(String value)
            {
                // if "=" in string
                if (value.contains("=")){
                    //setting the text
                    currentValue = value;
                    //remove = for calcInput
                    calcInput = currentValue.substring(0, currentValue.length()-1);
                    //do the maths; an input error leaves str_result null and adds no row
                    str_result = null;
                    // updateOutput reads calcInput, so calcInput has to be set before this call.
                    updateOutput();
                    //adding the text to list
                    if (str_result != null) {
                        // currentValue still ends in "=", so "2+3=" with result "5" becomes the
                        // row "2+3=5".
                        dataList.add(currentValue + str_result);
                    }

                    // A new adapter is built around dataList on every evaluation, and setSelection
                    // at the row count scrolls the list to the newest entry.
                    adapter = new ListAdapter(getActivity(), dataList);
                    adapter.notifyDataSetChanged();
                    listView.setAdapter(adapter);
                    listView.setSelection(listView.getCount());
                }
                else {
                    // Text without "=" is still being typed, so it is only shown and not
                    // evaluated.
                    textViewOutput.setText(value);
                }
            }
        });

        // history
        btnDeleteHistory = rootView.findViewById(R.id.btn_delete_history);

        btnDeleteHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // make the list empty
                dataList.clear();
                // adapter stays null until a calculation has run or a saved history has been
                // restored, so the null check keeps clearing an empty history from throwing.
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        });

        // bottom appbar
        btnUnit = rootView.findViewById(R.id.btn_unit);
        btnUnit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The unit and rate buttons both just open the same informational dialog.
                showNextVerDialog();
            }
        });

        btnRate = rootView.findViewById(R.id.btn_rate);
        btnRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showNextVerDialog();
            }
        });

        btnTip = rootView.findViewById(R.id.btn_tip);
        btnTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentManager fragmentManager = getFragmentManager();
                // Replaces this fragment in content_frame with the tip calculator. This fragment
                // is then stopped, and onStop saves the pad value, labels and history first.
                fragmentManager.beginTransaction().replace(R.id.content_frame, new TipCalculator()).commit();
            }
        });

        //swipe dismiss
        SwipeDismissListViewTouchListener touchListener =
                new SwipeDismissListViewTouchListener(listView, new SwipeDismissListViewTouchListener.DismissCallbacks() {
                    @Override
                    public boolean canDismiss(int position) {
                        // Every history row may be swiped away.
                        return true;
                    }

                    @Override
                    public void onDismiss(ListView listView, int[] reverseSortedPositions) {
                        // The positions arrive in descending order, so removing the highest first
                        // keeps the lower ones valid; for [3, 1], row 3 goes first and row 1 still
                        // points at the same item.
                        for (int position : reverseSortedPositions) {
                            dataList.remove(position);
                        }
                        adapter.notifyDataSetChanged();
                    }
                });

        listView.setOnTouchListener(touchListener);
        // The scroll listener from the same touch listener lets it react to list scrolling during
        // a swipe.
        listView.setOnScrollListener(touchListener.makeScrollListener());

        //resume settings
        textViewDegRad.setText("Deg");
        // These defaults come first because restoreSettings uses the current label texts as
        // fallbacks when nothing is saved yet.
        btnRadDeg.setText("Rad");
        restoreSettings();
        //restore datalist from preferences
        restoreDataArrayList();

        // Returns the inflated view with every listener attached and the saved state applied.
        return rootView;
    }

    /**
     * On a long press, records the row position in currentPos and returns true, which consumes the
     * event so no normal click follows.
     */
    private void initListener() {
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                dataList.get(position);
                adapter.notifyDataSetChanged();

                currentPos = position;
                return true;
            }
        });
    }

    /**
     * Loads the saved pad value, defaulting to "0", into the pad and the display, and the saved
     * Deg/Rad labels, which set angle_type. Any exception is swallowed, which leaves the defaults
     * in place.
     */
    private void restoreSettings() {
        try {
            SharedPreferences prefs = getActivity().getSharedPreferences( PREFS_NAME, Context.MODE_PRIVATE );
            calcPad.setCurrentValue( prefs.getString(KEY_CURRENT_VALUE, "0" ));
            textViewOutput.setText(calcPad.getCurrentValue());
            //radDeg
            textViewDegRad.setText(prefs.getString(KEY_RAD_DEG, textViewDegRad.getText().toString()));
            //btnRadDeg
            btnRadDeg.setText(prefs.getString(KEY_RAD_DEG_BTN, btnRadDeg.getText().toString()));

            // A label other than "Deg" or "Rad" leaves angle_type as it was.
            if (textViewDegRad.getText().toString().equals("Deg")) {
                angle_type = "degrees";
            } else if (textViewDegRad.getText().toString().equals("Rad"))  {
                angle_type = "radians";
            }
        } catch( Exception e ) {
            // Do Nothing
        }
    }

    /**
     * Writes the pad value and both Deg/Rad texts to the PREFS_NAME file; restoreSettings reads
     * them back with the same keys.
     */
    private void saveSettings() {
        // save current settings
        final SharedPreferences.Editor editor = getActivity().getSharedPreferences( PREFS_NAME, Context.MODE_PRIVATE ).edit();
        // append current calculator value
        editor.putString( KEY_CURRENT_VALUE, calcPad.getCurrentValue() );
        String angle = textViewDegRad.getText().toString();
        editor.putString( KEY_RAD_DEG, angle );
        String angleBtn = btnRadDeg.getText().toString();
        editor.putString(KEY_RAD_DEG_BTN, angleBtn);
        // commit writes synchronously, unlike the apply used for the history list.
        editor.commit();
    }

    /**
     * Reads the history JSON written by saveDataArrayList and rebuilds the adapter around the new
     * list, then scrolls to its last row.
     */
    public void restoreDataArrayList() {
        try {
            SharedPreferences prefs = getActivity().getSharedPreferences( PREFS_NAME, Context.MODE_PRIVATE );

            Gson gson = new Gson();
            // With no saved entry the fallback "1" is not a JSON array, so Gson throws, the catch
            // swallows it, and dataList keeps the list it had.
            String json = prefs.getString(KEY_ARRAY_LIST, "1");
            Type type = new TypeToken<ArrayList<String>>() {}.getType();
            // Replaces the dataList object itself, which is why the adapter is rebuilt below and
            // not merely notified.
            dataList = gson.fromJson(json, type);

            // Stored JSON "null" parses to null; the check then skips building an adapter.
            if (dataList != null) {
                adapter = new ListAdapter(getActivity(), dataList);
                adapter.notifyDataSetChanged();
                listView.setAdapter(adapter);
                listView.setSelection(listView.getCount());
            }
        } catch (Exception e) {
            // Do Nothing
        }
    }

    /**
     * Stores the whole history as one JSON string array under KEY_ARRAY_LIST; apply writes in the
     * background.
     */
    private void saveDataArrayList() {
        SharedPreferences prefs = getActivity().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        Gson gson = new Gson();
        String json = gson.toJson(dataList);
        edit.putString(KEY_ARRAY_LIST, json);
        edit.apply();
    }

    @Override
    public void onStop(){
        super.onStop();

        //saving the settings
        saveSettings();
        // Saving in onStop means the state is written whenever the screen leaves view, including
        // when this fragment is replaced by the tip calculator.
        saveDataArrayList();
    }

    /**
     * Evaluates calcInput with EvalEx. On success it shows the result, sets str_result and loads
     * the result into the pad so the next key press continues from it. Any exception, whether from
     * parsing, an operator or a function, ends in an "Input error." toast with str_result left as
     * the caller set it.
     */
    public void updateOutput(){
        try {
            // Create an expression
            Expression e = new Expression(this.calcInput).setPrecision(0);

            // Operator arguments are symbol, precedence and left-associativity: "+" and "-" at 20
            // bind looser than "*" and "/" at 30, and "^" at 40 binds tightest.
            @SuppressWarnings("ConstantConditions") final Expression.Operator plus = e.new Operator("+", 20, true) {
                @Override
                public BigDecimal eval(BigDecimal v1, BigDecimal v2) {
                    // Each operator reads precision when it is evaluated, so a change to the field
                    // takes effect on the next calculation.
                    MathContext mc = new MathContext(precision);
                    return v1.add(v2, mc);
                }
            };
            @SuppressWarnings("ConstantConditions") final Expression.Operator minus = e.new Operator("-", 20, true) {
                @Override
                public BigDecimal eval(BigDecimal v1, BigDecimal v2) {
                    MathContext mc = new MathContext(precision);
                    return v1.subtract(v2, mc);
                }
            };
            @SuppressWarnings("ConstantConditions") final Expression.Operator multi = e.new Operator("*", 30, true) {
                @Override
                public BigDecimal eval(BigDecimal v1, BigDecimal v2) {
                    MathContext mc = new MathContext(precision);
                    return v1.multiply(v2, mc);
                }
            };
            @SuppressWarnings("ConstantConditions") final Expression.Operator divide = e.new Operator("/", 30, true) {
                @Override
                public BigDecimal eval(BigDecimal v1, BigDecimal v2) {
                    MathContext mc = new MathContext(precision);
                    // Rounds to precision significant digits, so at 10 the result of 1/3 is
                    // 0.3333333333 and 2/3 is 0.6666666667. A divisor of zero throws
                    // ArithmeticException, which ends in the error toast.
                    return v1.divide(v2, mc);
                }
            };
             // Not left-associative, so 2^3^2 is 2^(3^2) = 512. The exponent is split into an
             // integer part done with BigDecimal.pow and a fractional part done with Math.pow. For
             // 2^-2.5 the sign is -1, n2 is 2.5, intPow is 2^2 = 4, doublePow is 2^0.5 ≈
             // 1.41421356, the product is ≈ 5.65685425, and inverting gives 0.1767766953 at
             // precision 10.
             @SuppressWarnings("ConstantConditions") final Expression.Operator power = e.new Operator("^", 40, false) {
                             @Override
                             public BigDecimal eval(BigDecimal v1, BigDecimal v2) {
                                 // n1 = v1 and n2 = v2
                                 int signOf2 = v2.signum();
                                 double dn1 = v1.doubleValue();
                                 BigDecimal n2 = v2.multiply(new BigDecimal(signOf2)); // n2 is now positive
                                 BigDecimal remainderOf2 = n2.remainder(BigDecimal.ONE);
                                 BigDecimal n2IntPart = n2.subtract(remainderOf2);
                                 MathContext mc = new MathContext(precision);
                                 // intValueExact throws ArithmeticException if the integer part of
                                 // the exponent does not fit in an int, which updateOutput reports
                                 // as an input error.
                                 BigDecimal intPow = v1.pow(n2IntPart.intValueExact(), mc);
                                 BigDecimal doublePow = new BigDecimal(Math.pow(dn1, remainderOf2.doubleValue()));

                                 BigDecimal result = intPow.multiply(doublePow, mc);
                                 // Invert value if exponent was negative
                                 if (signOf2 == -1) {
                                     // Here precision is a scale, that is digits after the point,
                                     // rounded half-up. An exponent of 0 never reaches this line:
                                     // both parts are 1 and the result is 1.
                                     result = BigDecimal.ONE.divide(result, mc.getPrecision(), RoundingMode.HALF_UP);
                                 }
                                 return result;
                             }
                         };

            // trig functions
            e.addFunction(e.new Function("sin", 1) {
                             @Override
                             public BigDecimal eval(List<BigDecimal> parameters) {
                                 String parameter_str;
                                 double parameter_dbl, parameter_final;

                                 BigDecimal parameter = parameters.get(0);
                                 parameter_str = parameter.toString();
                                 // The argument passes through its decimal string to a double, so
                                 // it is limited to double precision from here on.
                                 parameter_dbl = Double.parseDouble(parameter_str);

                                 System.out.println(angle_settings);
                                 // In degree mode the value is converted to radians first, so
                                 // sin(30) in degree mode works on π/6.
                                 if (angle_type == "radians") {
                                     parameter_final = parameter_dbl;
                                 } else {
                                     parameter_final = Math.toRadians(parameter_dbl);
                                 }

                                 double answer = Math.sin(parameter_final);
                                 System.out.println(answer);
                                 BigDecimal answer_bd = new BigDecimal(answer);
                                 // Rounding is HALF_UP, with `precision`
                                 // digits after the point. At precision 10, sin(30°) computes to
                                 // 0.49999999999999994 and rounds to 0.5000000000. This removes
                                 // the binary noise that new BigDecimal(double) carries in full.
                                 answer_bd = answer_bd.setScale(precision, RoundingMode.HALF_UP);
                                 return answer_bd;
                             }
                         }
            );
            // Same steps as sin, with Math.cos and the result rounded half-up to precision digits
            // after the point.
            e.addFunction(e.new Function("cos", 1) {
                             @Override
                             public BigDecimal eval(List<BigDecimal> parameters) {
                                 String parameter_str;
                                 double parameter_dbl, parameter_final;

                                 BigDecimal parameter = parameters.get(0);
                                 parameter_str = parameter.toString();
                                 parameter_dbl = Double.parseDouble(parameter_str);

                                 if (angle_type == "radians") {
                                     parameter_final = parameter_dbl;
                                 } else {
                                     parameter_final = Math.toRadians(parameter_dbl);
                                 }

                                 double answer = Math.cos(parameter_final);
                                 System.out.println(answer);
                                 BigDecimal answer_bd = new BigDecimal(answer);
                                 return answer_bd.setScale(precision, RoundingMode.HALF_UP);
                             }
                         }
            );
            // Same steps as sin, with Math.tan; the result keeps precision digits after the point.
            e.addFunction(e.new Function("tan", 1) {
                             @Override
                             public BigDecimal eval(List<BigDecimal> parameters) {
                                 String parameter_str;
                                 double parameter_dbl, parameter_final;

                                 BigDecimal parameter = parameters.get(0);
                                 parameter_str = parameter.toString();
                                 parameter_dbl = Double.parseDouble(parameter_str);

                                 if (angle_type == "radians") {
                                     parameter_final = parameter_dbl;
                                 } else {
                                     parameter_final = Math.toRadians(parameter_dbl);
                                 }

                                 double answer = Math.tan(parameter_final);
                                 System.out.println(answer);
                                 BigDecimal answer_bd = new BigDecimal(answer);
                                 return answer_bd.setScale(precision, RoundingMode.HALF_UP);
                             }
                         }
            );
            // The hyperbolic functions and both logs take the argument as a double and round the
            // result to precision significant digits.
            e.addFunction(e.new Function("sinh", 1) {
                               @Override
                               public BigDecimal eval(List<BigDecimal> parameters) {
                                   double d = Math.sinh(parameters.get(0).doubleValue());
                                   MathContext mc = new MathContext(precision);
                                   return new BigDecimal(d, mc);
                               }
                           }
            );
            e.addFunction(e.new Function("cosh", 1) {
                               @Override
                               public BigDecimal eval(List<BigDecimal> parameters) {
                                   double d = Math.cosh(parameters.get(0).doubleValue());
                                   MathContext mc = new MathContext(precision);
                                   return new BigDecimal(d, mc);
                               }
                           }
            );
            e.addFunction(e.new Function("tanh", 1) {
                               @Override
                               public BigDecimal eval(List<BigDecimal> parameters) {
                                   double d = Math.tanh(parameters.get(0).doubleValue());
                                   MathContext mc = new MathContext(precision);
                                   return new BigDecimal(d, mc);
                               }
                           }
            );
            // Natural logarithm. For 0 or a negative argument Math.log returns an infinity or NaN,
            // which BigDecimal rejects with NumberFormatException, so the user gets the
            // input-error toast.
            e.addFunction(e.new Function("log", 1) {
                               @Override
                               public BigDecimal eval(List<BigDecimal> parameters) {
                                   double d = Math.log(parameters.get(0).doubleValue());
                                   MathContext mc = new MathContext(precision);
                                   return new BigDecimal(d, mc);
                               }
                           }
            );
            // Base-10 logarithm, with the same behavior for 0 and negative arguments.
            e.addFunction(e.new Function("log10", 1) {
                               @Override
                               public BigDecimal eval(List<BigDecimal> parameters) {
                                   double d = Math.log10(parameters.get(0).doubleValue());
                                   MathContext mc = new MathContext(precision);
                                   return new BigDecimal(d, mc);
                               }
                           }
            );
            // Integer Newton square root with no trip through double. Zero returns 0 right away,
            // which also keeps the loop from dividing by zero, and negative input raises an
            // ExpressionException.
            e.addFunction(e.new Function("SQRT", 1) {
                               @Override
                               public BigDecimal eval(List<BigDecimal> parameters) {
                                   BigDecimal x = parameters.get(0);
                                   if (x.compareTo(BigDecimal.ZERO) == 0) {
                                       return new BigDecimal(0);
                                   }
                                   if (x.signum() < 0) {
                                       throw new Expression.ExpressionException("Argument to SQRT() function must not be negative");
                                   }
                                   MathContext mc = new MathContext(precision);

                                   // Moves the point right by twice the precision and truncates,
                                   // so the integer root has precision digits after the point. For
                                   // x = 2 at precision 10, n = 2·10^20 and the root is
                                   // 14142135623.
                                   BigInteger n = x.movePointRight(mc.getPrecision() << 1).toBigInteger();

                                   // The first guess is n shifted right by about half its bit
                                   // length, which is close to the square root, and at least 1,
                                   // which n = 1 would shift to 0.
                                   int bits = (n.bitLength() + 1) >> 1;
                                   BigInteger ix = n.shiftRight(bits).max(BigInteger.ONE);
                                   BigInteger ixPrev;

                                   do {
                                       ixPrev = ix;
                                       // Newton step for integer square roots, ix = (ix + n/ix) /
                                       // 2. The loop ends once a step leaves ix unchanged, or once
                                       // ix squared is at most n: after the first step ix is at or
                                       // above the root and falls to it, and from the root a step
                                       // may go one above it and back.
                                       ix = ix.add(n.divide(ix)).shiftRight(1);
                                       // Give other threads a chance to work;
                                       Thread.yield();
                                   } while (ix.compareTo(ixPrev) != 0 && ix.multiply(ix).compareTo(n) > 0);

                                   // Moves the point back by precision places: 14142135623 becomes
                                   // 1.4142135623. The last digit is cut off, not rounded.
                                   return new BigDecimal(ix, mc.getPrecision());
                               }
                           }
            );
            // Adding these operators under the same symbols as EvalEx's own makes the
            // precision-aware versions take over in this expression.
            e.addOperator(plus);
            e.addOperator(minus);
            e.addOperator(multi);
            e.addOperator(divide);
            e.addOperator(power);

            // update output
            BigDecimal result = e.eval();
            // toPlainString avoids exponent notation, so a result of 1E+3 is shown and stored as
            // "1000".
            str_result = result.toPlainString();
            textViewOutput.setText(str_result);
            // Loading the result into the pad lets the next key press build on the answer.
            calcPad.setCurrentValue(str_result);
        }
        catch(Exception e){
            // Any failure during evaluation ends here; nothing is written to the display or the
            // pad.
            Context context = getActivity().getApplicationContext();
            CharSequence text = "Input error.";
            int duration = Toast.LENGTH_SHORT;

            Toast toast = Toast.makeText(context, text, duration);
            toast.show();
        }
    }

    /**
     * Loads two typefaces from the assets folder: regular for Clear and Rad/Deg, thin for every
     * other key and both text views. It runs after all these views are looked up in onCreateView.
     */
    private void fontSetting(){
        Typeface thin_font = Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Thin.ttf");
        Typeface regular_font = Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Regular.ttf");
        btn0.setTypeface(thin_font);
        btn1.setTypeface(thin_font);
        btn2.setTypeface(thin_font);
        btn3.setTypeface(thin_font);
        btn4.setTypeface(thin_font);
        btn5.setTypeface(thin_font);
        btn6.setTypeface(thin_font);
        btn7.setTypeface(thin_font);
        btn8.setTypeface(thin_font);
        btn9.setTypeface(thin_font);
        btnPlus.setTypeface(thin_font);
        btnMinus.setTypeface(thin_font);
        btnMultiply.setTypeface(thin_font);
        btnDivide.setTypeface(thin_font);
        btnEqual.setTypeface(thin_font);
        btnOpenBracket.setTypeface(thin_font);
        btnCloseBracket.setTypeface(thin_font);
        btnBackspace.setTypeface(thin_font);
        btnPercentage.setTypeface(thin_font);
        btnNegate.setTypeface(thin_font);
        btnClear.setTypeface(regular_font);
        btnRadDeg.setTypeface(regular_font);

        btnAsin.setTypeface(thin_font);
        btnAcos.setTypeface(thin_font);
        btnAtan.setTypeface(thin_font);
        btnSquareRoot.setTypeface(thin_font);
        btnSin.setTypeface(thin_font);
        btnCos.setTypeface(thin_font);
        btnTan.setTypeface(thin_font);
        btnInvX.setTypeface(thin_font);
        btnSinh.setTypeface(thin_font);
        btnCosh.setTypeface(thin_font);
        btnTanh.setTypeface(thin_font);
        btnX2.setTypeface(thin_font);
        btnLog10.setTypeface(thin_font);
        btnLn.setTypeface(thin_font);
        btnEx.setTypeface(thin_font);
        btnx3.setTypeface(thin_font);
        btn10x.setTypeface(thin_font);
        btnE.setTypeface(thin_font);
        btnPi.setTypeface(thin_font);
        btnxy.setTypeface(thin_font);
        textViewOutput.setTypeface(thin_font);
        textViewDegRad.setTypeface(thin_font);
    }

    /**
     * Shows a dialog with a title, a message and an OK button; the null listener means OK only
     * closes it.
     */
    private void showNextVerDialog() {
        AlertDialog.Builder build = new AlertDialog.Builder(getActivity());
        build.setTitle(getString(R.string.pro_ver_notes));
        build.setMessage(getString(R.string.next_ver_message));
        build.setPositiveButton(R.string.ok, null);
        build.create();
                build.show();
    }
    ;
}
