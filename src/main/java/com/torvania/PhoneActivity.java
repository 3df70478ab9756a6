/*
 * Collects the user's phone number, rewrites it into a digits-first international form using the
 * dialing prefix of the device locale's country, and asks the user to confirm it before moving on.
 * onCreate turns two "code value" string tables into lookup maps, reads the locale's country code,
 * and stores the matching name and prefix in static fields that the screen shows. nextButton
 * copies the field into MainActivity.phoneNumber, checks its length, and adds the prefix or drops
 * a leading zero. It then opens a Yes/No dialog; "Yes" copies the prefix into MainActivity and
 * starts NameActivity. onResume shows the static name and prefix again each time the screen
 * returns.
 */
package com.torvania;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import java.util.HashMap;

public class PhoneActivity extends BarActivity {

    /**
     * Set in onCreate from the names map. It is null rather than empty when the locale's code has
     * no entry, because HashMap.get returns null for a missing key. Being static, it outlives this
     * instance, and onResume reads it again.
     */
    static String countryName = "";

    /**
     * Digits only, with no "+". It is empty when the locale country has no entry in the prefix
     * table.
     */
    static String countryPrefix = "";

    EditText phoneNumberEditText;

    TextView countryNameTextView;

    TextView countryPrefixTextView;

    /**
     * Found in onCreate, where its text is cleared; nothing else in this class uses it.
     */
    TextView buttonTextView;

    /**
     * Each entry must be exactly a two-letter code, one space, then the display name, because
     * onCreate splits it at fixed positions 0–2 and 3–end. A later entry with the same code would
     * overwrite an earlier one in the map. The codes here differ from those in the prefix table
     * (for example "EU" appears only here), so a locale can have a name but no prefix.
     */
    String[] countryCodesNamesArray={
            "AC Ascension Island",
            "AD Andorra",
            "AE United Arab Emirates",
            "AF Afghanistan",
            "AG Antigua and Barbuda",
            "AI Anguilla",
            "AL Albania",
            "AM Armenia",
            "AN Netherlands Antilles",
            "AO Angola",
            "AQ Antarctica",
            "AR Argentina",
            "AS American Samoa",
            "AT Austria",
            "AU Australia",
            "AW Aruba",
            "AX Aland Islands",
            "AZ Azerbaijan",
            "BA Bosnia and Herzegovina",
            "BB Barbados",
            "BD Bangladesh",
            "BE Belgium",
            "BF Burkina Faso",
            "BG Bulgaria",
            "BH Bahrain",
            "BI Burundi",
            "BJ Benin",
            "BM Bermuda",
            "BN Brunei Darussalam",
            "BO Bolivia",
            "BR Brazil",
            "BS Bahamas",
            "BT Bhutan",
            "BV Bouvet Island",
            "BW Botswana",
            "BY Belarus",
            "BZ Belize",
            "CA Canada",
            "CC Cocos (Keeling) Islands",
            "CD Congo, Democratic Republic",
            "CF Central African Republic",
            "CG Congo",
            "CH Switzerland",
            "CI Cote D'Ivoire (Ivory Coast)",
            "CK Cook Islands",
            "CL Chile",
            "CM Cameroon",
            "CN China",
            "CO Colombia",
            "CR Costa Rica",
            "CS Czechoslovakia (former)",
            "CU Cuba",
            "CV Cape Verde",
            "CX Christmas Island",
            "CY Cyprus",
            "CZ Czech Republic",
            "DE Germany",
            "DJ Djibouti",
            "DK Denmark",
            "DM Dominica",
            "DO Dominican Republic",
            "DZ Algeria",
            "EC Ecuador",
            "EE Estonia",
            "EG Egypt",
            "EH Western Sahara",
            "ER Eritrea",
            "ES Spain",
            "ET Ethiopia",
            "EU European Union",
            "FI Finland",
            "FJ Fiji",
            "FK Falkland Islands (Malvinas)",
            "FM Micronesia",
            "FO Faroe Islands",
            "FR France",
            "FX France, Metropolitan",
            "GA Gabon",
            "GB Great Britain (UK)",
            "GD Grenada",
            "GE Georgia",
            "GF French Guiana",
            "GG Guernsey",
            "GH Ghana",
            "GI Gibraltar",
            "GL Greenland",
            "GM Gambia",
            "GN Guinea",
            "GP Guadeloupe",
            "GQ Equatorial Guinea",
            "GR Greece",
            "GS S. Georgia and S. Sandwich Isls.",
            "GT Guatemala",
            "GU Guam",
            "GW Guinea-Bissau",
            "GY Guyana",
            "HK Hong Kong",
            "HM Heard and McDonald Islands",
            "HN Honduras",
            "HR Croatia (Hrvatska)",
            "HT Haiti",
            "HU Hungary",
            "ID Indonesia",
            "IE Ireland",
            "IL Israel",
            "IM Isle of Man",
            "IN India",
            "IO British Indian Ocean Territory",
            "IQ Iraq",
            "IR Iran",
            "IS Iceland",
            "IT Italy",
            "JE Jersey",
            "JM Jamaica",
            "JO Jordan",
            "JP Japan",
            "KE Kenya",
            "KG Kyrgyzstan",
            "KH Cambodia",
            "KI Kiribati",
            "KM Comoros",
            "KN Saint Kitts and Nevis",
            "KP Korea (North)",
            "KR Korea (South)",
            "KW Kuwait",
            "KY Cayman Islands",
            "KZ Kazakhstan",
            "LA Laos",
            "LB Lebanon",
            "LC Saint Lucia",
            "LI Liechtenstein",
            "LK Sri Lanka",
            "LR Liberia",
            "LS Lesotho",
            "LT Lithuania",
            "LU Luxembourg",
            "LV Latvia",
            "LY Libya",
            "MA Morocco",
            "MC Monaco",
            "MD Moldova",
            "ME Montenegro",
            "MG Madagascar",
            "MH Marshall Islands",
            "MK F.Y.R.O.M. (Macedonia)",
            "ML Mali",
            "MM Myanmar",
            "MN Mongolia",
            "MO Macau",
            "MP Northern Mariana Islands",
            "MQ Martinique",
            "MR Mauritania",
            "MS Montserrat",
            "MT Malta",
            "MU Mauritius",
            "MV Maldives",
            "MW Malawi",
            "MX Mexico",
            "MY Malaysia",
            "MZ Mozambique",
            "NA Namibia",
            "NC New Caledonia",
            "NE Niger",
            "NF Norfolk Island",
            "NG Nigeria",
            "NI Nicaragua",
            "NL Netherlands",
            "NO Norway",
            "NP Nepal",
            "NR Nauru",
            "NT Neutral Zone",
            "NU Niue",
            "NZ New Zealand (Aotearoa)",
            "OM Oman",
            "PA Panama",
            "PE Peru",
            "PF French Polynesia",
            "PG Papua New Guinea",
            "PH Philippines",
            "PK Pakistan",
            "PL Poland",
            "PM St. Pierre and Miquelon",
            "PN Pitcairn",
            "PR Puerto Rico",
            "PS Palestinian Territory, Occupied",
            "PT Portugal",
            "PW Palau",
            "PY Paraguay",
            "QA Qatar",
            "RE Reunion",
            "RO Romania",
            "RS Serbia",
            "RU Russian Federation",
            "RW Rwanda",
            "SA Saudi Arabia",
            "SB Solomon Islands",
            "SC Seychelles",
            "SD Sudan",
            "SE Sweden",
            "SG Singapore",
            "SH St. Helena",
            "SI Slovenia",
            "SJ Svalbard & Jan Mayen Islands",
            "SK Slovak Republic",
            "SL Sierra Leone",
            "SM San Marino",
            "SN Senegal",
            "SO Somalia",
            "SR Suriname",
            "ST Sao Tome and Principe",
            "SU USSR (former)",
            "SV El Salvador",
            "SY Syria",
            "SZ Swaziland",
            "TC Turks and Caicos Islands",
            "TD Chad",
            "TF French Southern Territories",
            "TG Togo",
            "TH Thailand",
            "TJ Tajikistan",
            "TK Tokelau",
            "TM Turkmenistan",
            "TN Tunisia",
            "TO Tonga",
            "TP East Timor",
            "TR Turkey",
            "TT Trinidad and Tobago",
            "TV Tuvalu",
            "TW Taiwan",
            "TZ Tanzania",
            "UA Ukraine",
            "UG Uganda",
            "UK United Kingdom",
            "UM US Minor Outlying Islands",
            "US United States",
            "UY Uruguay",
            "UZ Uzbekistan",
            "VA Vatican City State (Holy See)",
            "VC Saint Vincent & the Grenadines",
            "VE Venezuela",
            "VG British Virgin Islands",
            "VI Virgin Islands (U.S.)",
            "VN Viet Nam",
            "VU Vanuatu",
            "WF Wallis and Futuna Islands",
            "WS Samoa",
            "XK Kosovo*",
            "YE Yemen",
            "YT Mayotte",
            "YU Serbia and Montenegro (former)",
            "ZA South Africa",
            "ZM Zambia",
            "ZW Zimbabwe"
    };


    /**
     * Same "code space value" shape as the names table, with the dialing prefix as bare digits.
     * Many codes share the prefix "1", and some codes such as "CW" have a prefix but no name
     * entry. The order does not matter, because the entries are only read into a map.
     */
    String[] countryCodesPrefixesArray={
            "AF 93",
            "AL 355",
            "DZ 213",
            "AS 1",
            "AD 376",
            "AO 244",
            "AI 1",
            "AQ 672",
            "AG 1",
            "AR 54",
            "AM 374",
            "AW 297",
            "AU 61",
            "AT 43",
            "AZ 994",
            "BS 1",
            "BH 973",
            "BD 880",
            "BB 1",
            "BY 375",
            "BE 32",
            "BZ 501",
            "BJ 229",
            "BM 1",
            "BT 975",
            "BO 591",
            "BA 387",
            "BW 267",
            "BR 55",
            "IO 246",
            "VG 1",
            "BN 673",
            "BG 359",
            "BF 226",
            "BI 257",
            "KH 855",
            "CM 237",
            "CA 1",
            "CV 238",
            "KY 1",
            "CF 236",
            "TD 235",
            "CL 56",
            "CN 86",
            "CX 61",
            "CC 61",
            "CO 57",
            "KM 269",
            "CK 682",
            "CR 506",
            "HR 385",
            "CU 53",
            "CW 599",
            "CY 357",
            "CZ 420",
            "CD 243",
            "DK 45",
            "DJ 253",
            "DM 1",
            "DO 1",
            "TL 670",
            "EC 593",
            "EG 20",
            "SV 503",
            "GQ 240",
            "ER 291",
            "EE 372",
            "ET 251",
            "FK 500",
            "FO 298",
            "FJ 679",
            "FI 358",
            "FR 33",
            "PF 689",
            "GA 241",
            "GM 220",
            "GE 995",
            "DE 49",
            "GH 233",
            "GI 350",
            "GR 30",
            "GL 299",
            "GD 1",
            "GU 1",
            "GT 502",
            "GG 44",
            "GN 224",
            "GW 245",
            "GY 592",
            "HT 509",
            "HN 504",
            "HK 852",
            "HU 36",
            "IS 354",
            "IN 91",
            "ID 62",
            "IR 98",
            "IQ 964",
            "IE 353",
            "IM 44",
            "IL 972",
            "IT 39",
            "CI 225",
            "JM 1",
            "JP 81",
            "JE 44",
            "JO 962",
            "KZ 7",
            "KE 254",
            "KI 686",
            "XK 383",
            "KW 965",
            "KG 996",
            "LA 856",
            "LV 371",
            "LB 961",
            "LS 266",
            "LR 231",
            "LY 218",
            "LI 423",
            "LT 370",
            "LU 352",
            "MO 853",
            "MK 389",
            "MG 261",
            "MW 265",
            "MY 60",
            "MV 960",
            "ML 223",
            "MT 356",
            "MH 692",
            "MR 222",
            "MU 230",
            "YT 262",
            "MX 52",
            "FM 691",
            "MD 373",
            "MC 377",
            "MN 976",
            "ME 382",
            "MS 1",
            "MA 212",
            "MZ 258",
            "MM 95",
            "NA 264",
            "NR 674",
            "NP 977",
            "NL 31",
            "AN 599",
            "NC 687",
            "NZ 64",
            "NI 505",
            "NE 227",
            "NG 234",
            "NU 683",
            "KP 850",
            "MP 1",
            "NO 47",
            "OM 968",
            "PK 92",
            "PW 680",
            "PS 970",
            "PA 507",
            "PG 675",
            "PY 595",
            "PE 51",
            "PH 63",
            "PN 64",
            "PL 48",
            "PT 351",
            "PR 1",
            "QA 974",
            "CG 242",
            "RE 262",
            "RO 40",
            "RU 7",
            "RW 250",
            "BL 590",
            "SH 290",
            "KN 1",
            "LC 1",
            "MF 590",
            "PM 508",
            "VC 1",
            "WS 685",
            "SM 378",
            "ST 239",
            "SA 966",
            "SN 221",
            "RS 381",
            "SC 248",
            "SL 232",
            "SG 65",
            "SX 1",
            "SK 421",
            "SI 386",
            "SB 677",
            "SO 252",
            "ZA 27",
            "KR 82",
            "SS 211",
            "ES 34",
            "LK 94",
            "SD 249",
            "SR 597",
            "SJ 47",
            "SZ 268",
            "SE 46",
            "CH 41",
            "SY 963",
            "TW 886",
            "TJ 992",
            "TZ 255",
            "TH 66",
            "TG 228",
            "TK 690",
            "TO 676",
            "TT 1",
            "TN 216",
            "TR 90",
            "TM 993",
            "TC 1",
            "TV 688",
            "VI 1",
            "UG 256",
            "UA 380",
            "AE 971",
            "GB 44",
            "US 1",
            "UY 598",
            "UZ 998",
            "VU 678",
            "VA 379",
            "VE 58",
            "VN 84",
            "WF 681",
            "EH 212",
            "YE 967",
            "ZM 260",
            "ZW 263"
    };

    /**
     * Built from countryCodesNamesArray in onCreate and keyed by the two-letter code, for example
     * "AD" → "Andorra". Each new instance of the activity builds it again.
     */
    HashMap<String, String> countryCodesNamesHashMap = new HashMap<String, String>();

    /**
     * Built from countryCodesPrefixesArray in onCreate, for example "DE" → "49". Only its lookup
     * for the locale's code is used, in onCreate.
     */
    HashMap<String, String> countryCodesPrefixesHashMap = new HashMap<String, String>();

    /**
     * Holds whichever dialog was created last; each show method replaces it with a new one.
     */
    AlertDialog alertDialog = null;

    /**
     * Built once in onCreate for NameActivity and started from the "Yes" button of the
     * confirmation dialog.
     */
    Intent intent = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone);

        // Created here, before any dialog can exist, so the "Yes" handler always finds a non-null
        // intent.
        intent = new Intent(this, NameActivity.class);

        buttonTextView = (TextView) findViewById(R.id.backButtonTextView);
        // Clears the back button's label. Together with the empty onBackPressed below, this means
        // the system back key does nothing on this screen.
        buttonTextView.setText("");

        int i;

        // entries are "<code> <value>": two-letter code, a space, then the value
        for (i=0; i<countryCodesNamesArray.length; i++) {
            // The first two characters are the country code, for example "AD" from "AD Andorra".
            String key = countryCodesNamesArray[i].substring(0,2);
            // Starts at index 3 to skip the separating space, which gives "Andorra". An entry
            // shorter than three characters would throw StringIndexOutOfBoundsException.
            String value = countryCodesNamesArray[i].substring(3, countryCodesNamesArray[i].length());
            countryCodesNamesHashMap.put(key, value);
        }

        for (i=0; i<countryCodesPrefixesArray.length; i++) {
            // Splits the same way, so "DE 49" becomes the key "DE" with the value "49".
            countryCodesPrefixesHashMap.put(countryCodesPrefixesArray[i].substring(0,2), countryCodesPrefixesArray[i].substring(3, countryCodesPrefixesArray[i].length()));
        }

        phoneNumberEditText = (EditText) findViewById(R.id.phoneNumberEditText);

        countryNameTextView = (TextView) findViewById(R.id.countryNameTextView);

        countryPrefixTextView = (TextView) findViewById(R.id.countryPrefixTextView);

        // The locale's two-letter country code is the only key used for both lookups, so a code
        // missing from a table simply finds no match there.
        String countryCode = getApplicationContext().getResources().getConfiguration().locale.getCountry();

        // There is no containsKey fallback here, unlike for the prefix below, so an unknown code
        // leaves countryName null.
        countryName = countryCodesNamesHashMap.get(countryCode);

        // Falls back to "" for an unknown code. With an empty prefix, every
        // startsWith(countryPrefix) test in nextButton is true, so the number is kept except that
        // a leading "0" is dropped.
        countryPrefix = countryCodesPrefixesHashMap.containsKey(countryCode) ? countryCodesPrefixesHashMap.get(countryCode) : "";

        countryNameTextView.setText(countryName);

        countryPrefixTextView.setText(countryPrefix);

        // Asks for the soft keyboard to be shown whenever this window gets focus, so the user can
        // type the number straight away.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        TextView tv=(TextView)findViewById(R.id.textView1);
        // The heading's colour and text are set in code here, overriding whatever the layout gives
        // it.
        tv.setTextColor(Color.parseColor("#000000"));
        tv.setText("Enter your phone number");

    }

    @Override
    public void onResume() {
        super.onResume();

        // Applied again on every return to the screen. The fields are static and non-final, so
        // they can be reassigned while this screen is hidden.
        countryNameTextView.setText(countryName);

        countryPrefixTextView.setText(countryPrefix);

        // Making the field focusable in touch mode lets requestFocus succeed, so typed digits go
        // into it without a tap.
        phoneNumberEditText.setFocusableInTouchMode(true);

        phoneNumberEditText.requestFocus();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_phone, menu);
        // Returning true lets the inflated menu be shown.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed here with no action.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Takes a View so it can serve as a click handler. Its three outcomes are an empty-field
     * alert, a too-short alert, or a confirmation dialog showing the rewritten number.
     */
    public void nextButton(View view) {

        // This finds the same view onCreate already stored, so it only reassigns the field.
        phoneNumberEditText = (EditText) findViewById(R.id.phoneNumberEditText);

        // The number is written before any check, so an empty or short entry still sits in
        // MainActivity.phoneNumber after its alert is shown.
        MainActivity.phoneNumber = phoneNumberEditText.getText().toString();

        // Reject too short PhoneNumber

        if (MainActivity.phoneNumber.isEmpty() == false) {

                // Requires at least seven characters, counted on the raw input before any prefix
                // is added or any zero is dropped. For example, "12345" leads to
                // showWrongPhoneNumberAlert.
                if (MainActivity.phoneNumber.length() > 6) {
                    // With prefix "49", both "491711234567" and "4901711234567" take this branch.
                    if (MainActivity.phoneNumber.startsWith(countryPrefix)) {
                        // drop a leading "0" right after the country prefix

                        if (MainActivity.phoneNumber.startsWith(countryPrefix + "0") == true) {
                            // Removes the single character at the prefix's length, which is the
                            // "0". With prefix "49", "4901711234567" becomes "49" + "1711234567" =
                            // "491711234567".
                            int prefixLength = countryPrefix.length();
                            MainActivity.phoneNumber = MainActivity.phoneNumber.substring(0, prefixLength) + MainActivity.phoneNumber.substring(prefixLength+1);
                            showValidatePhoneNumberAlert(MainActivity.phoneNumber);
                        } else
                            showValidatePhoneNumberAlert(MainActivity.phoneNumber);
                    } else {
                        // no country prefix: replace a leading "0" with it, or prepend it
                        if (MainActivity.phoneNumber.startsWith("0")) {
                            // The leading "0" is replaced by the prefix. With "49", "01711234567"
                            // becomes "491711234567".
                            MainActivity.phoneNumber = countryPrefix + MainActivity.phoneNumber.substring(1);
                            showValidatePhoneNumberAlert(MainActivity.phoneNumber);
                        } else {
                            // The prefix is simply put in front. With "49", "1711234567" becomes
                            // "491711234567".
                            MainActivity.phoneNumber = countryPrefix + MainActivity.phoneNumber;
                            showValidatePhoneNumberAlert(MainActivity.phoneNumber);
                        }
                    }
                } else {
                    // phone number is too short
                    showWrongPhoneNumberAlert();
                }

        } else {
            // Reached only when the field's text has length zero; a field holding only spaces goes
            // through the length check instead.
            showEmptyPhoneNumberAlert();
        }
    }

    /**
     * Shows one OK button that only dismisses the dialog; the field's contents are left as they
     * are.
     */
    public void showEmptyPhoneNumberAlert() {
        alertDialog = new AlertDialog.Builder(PhoneActivity.this).create();


        alertDialog.setMessage("You need to enter phone number");
        alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

                dialog.dismiss();

            }
        });

        alertDialog.show();
    }

    /**
     * Shown for input of one to six characters. Unlike the empty-field alert, its OK button also
     * clears the field so the user starts over.
     */
    public void showWrongPhoneNumberAlert() {
        alertDialog = new AlertDialog.Builder(PhoneActivity.this).create();


        alertDialog.setMessage("The phone number has no correct format");
        alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                phoneNumberEditText.setText("");
                dialog.dismiss();

            }
        });

        alertDialog.show();

    }

    /**
     * Leaving this empty without calling super means the back key does nothing while this screen
     * is showing.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * The number shown is the rewritten one that nextButton has already stored in
     * MainActivity.phoneNumber.
     */
    public void showValidatePhoneNumberAlert(String phoneNumber) {

        alertDialog = new AlertDialog.Builder(PhoneActivity.this).create();

        alertDialog.setMessage("Is this your phone number " + phoneNumber);

        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int whichButton) {
            // The prefix reaches MainActivity only on confirmation, while phoneNumber was already
            // stored before the dialog. Both values are ready before NameActivity starts.
            MainActivity.countryPrefix = countryPrefix;
            startActivity(intent);
        }
        });

        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // "No" clears the field, but MainActivity.phoneNumber keeps the rejected value
                // until the next press of the button overwrites it.
                phoneNumberEditText.setText("");

                dialog.dismiss();

            }
        });
        alertDialog.show();
    }

    public void chooseCountryButton(View view) {
        // This local intent hides the field of the same name. No result is requested; onResume
        // will show the static name and prefix again when this screen returns.
        Intent intent = new Intent(this, CountryCodesList.class);
        startActivity(intent);
    }

}
