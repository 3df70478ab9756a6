package com.torvania;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CountryCodesList extends BarActivity {

    TextView buttonTextView;

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_country_codes_list);


        buttonTextView = (TextView) findViewById(R.id.backButtonTextView);
        buttonTextView.setText("");

        buttonTextView = (TextView) findViewById(R.id.nextButtonTextView);
        buttonTextView.setText("");

        ListView listview = (ListView) findViewById(R.id.listview);

        // Each entry is "<country name> <dialing prefix>"
        final String[] values = new String[] {"Afghanistan 93","Albania 355","Algeria 213","American Samoa 684","Andorra 376","Angola 244",
                "Anguilla 809","Antigua 268","Argentina 54","Armenia 374","Aruba 297","Ascension Island 247","Australia 61","Australian External Territories 672",
                "Austria 43","Azerbaijan 994","Bahamas 242","Barbados 246","Bahrain 973","Bangladesh 880","Belarus 375",
                "Belgium 32","Belize 501","Benin 229","Bermuda 809","Bhutan 975","British Virgin Islands 284","Bolivia 591",
                "Bosnia and Hercegovina 387","Botswana 267","Brazil 55","British V.I. 284","Brunei Darussalm 673","Bulgaria 359",
                "Burkina Faso 226","Burundi 257","Cambodia 855","Cameroon 237","Canada 1","CapeVerde Islands 238","Caribbean Nations 1",
                "Cayman Islands 345","Cape Verdi 238","Central African Republic 236","Chad 235","Chile 56","China (People's Republic) 86",
                "China-Taiwan 886","Colombia 57","Comoros and Mayotte 269","Congo 242","Cook Islands 682","Costa Rica 506","Croatia 385",
                "Cuba 53","Cyprus 357","Czech Republic 420","Denmark 45","Diego Garcia 246","Dominca 767","Dominican Republic 809",
                "Djibouti 253","Ecuador 593","Egypt 20","El Salvador 503","Equatorial Guinea 240","Eritrea 291","Estonia 372",
                "Ethiopia 251","Falkland Islands 500","Faroe (Faeroe) Islands (Denmark) 298","Fiji 679","Finland 358","France 33",
                "French Antilles 596","French Guiana 594","Gabon (Gabonese Republic) 241","Gambia 220","Georgia 995","Germany 49",
                "Ghana 233","Gibraltar 350","Greece 30","Greenland 299","Grenada/Carricou 473","Guam 671","Guatemala 502","Guinea 224",
                "Guinea-Bissau 245","Guyana 592","Haiti 509","Honduras 504","Hong Kong 852","Hungary 36","Iceland 354","India 91",
                "Indonesia 62","Iran 98","Iraq 964","Ireland (Irish Republic; Eire) 353","Israel 972","Italy 39","Ivory Coast (La Cote d'Ivoire) 225",
                "Jamaica 876","Japan 81","Jordan 962","Kazakhstan 7","Kenya 254","Khmer Republic (Cambodia/Kampuchea) 855","Kiribati Republic (Gilbert Islands) 686",
                "Korea, Republic of (South Korea) 82","Korea, People's Republic of (North Korea) 850","Kuwait 965","Kyrgyz Republic 996","Latvia 371",
                "Laos 856","Lebanon 961","Lesotho 266","Liberia 231","Lithuania 370","Libya 218","Liechtenstein 423","Luxembourg 352",
                "Macao 853","Macedonia 389","Madagascar 261","Malawi 265","Malaysia 60","Maldives 960","Mali 223","Malta 356","Marshall Islands 692",
                "Martinique (French Antilles) 596","Mauritania 222","Mauritius 230","Mayolte 269","Mexico 52","Micronesia (F.S. of Polynesia) 691",
                "Moldova 373","Monaco 33","Mongolia 976","Montserrat 473","Morocco 212","Mozambique 258","Myanmar (former Burma) 95",
                "Namibia (former South-West Africa) 264","Nauru 674","Nepal 977","Netherlands 31","Netherlands Antilles 599","Nevis 869",
                "New Caledonia 687","New Zealand 64","Nicaragua 505","Niger 227","Nigeria 234","Niue 683","North Korea 850",
                "North Mariana Islands (Saipan) 1 670","Norway 47","Oman 968","Pakistan 92","Palau 680","Panama 507",
                "Papua New Guinea 675","Paraguay 595","Peru 51","Philippines 63","Poland 48","Portugal (includes Azores) 351",
                "Puerto Rico 1 787","Qatar 974","Reunion (France) 262","Romania 40","Russia 7","Rwanda (Rwandese Republic) 250",
                "Saipan 670","San Marino 378","Sao Tome and Principe 239","Saudi Arabia 966","Senegal 221","Serbia and Montenegro 381",
                "Seychelles 248","Sierra Leone 232","Singapore 65","Slovakia 421","Slovenia 386","Solomon Islands 677","Somalia 252",
                "South Africa 27","Spain 34","Sri Lanka 94","St. Helena 290","St. Kitts/Nevis 869","St. Pierre &(et) Miquelon (France) 508",
                "Sudan 249","Suriname 597","Swaziland 268","Sweden 46","Switzerland 41","Syrian Arab Republic (Syria) 963","Tahiti (French Polynesia) 689",
                "Taiwan 886","Tajikistan 7","Tanzania (includes Zanzibar) 255","Thailand 66","Togo (Togolese Republic) 228",
                "Tokelau 690","Tonga 676","Trinidad and Tobago 1 868","Tunisia 216","Turkey 90","Turkmenistan 993","Tuvalu (Ellice Islands) 688",
                "Uganda 256","Ukraine 380","United Arab Emirates 971","United Kingdom 44","Uruguay 598","USA 1","Uzbekistan 7",
                "Vanuatu (New Hebrides) 678","Vatican City 39","Venezuela 58","Viet Nam 84","Virgin Islands 1 340","Wallis and Futuna 681",
                "Western Samoa 685","Yemen (People's Democratic Republic of) 381","Yemen Arab Republic (North Yemen) 967",
                "Yugoslavia (discontinued) 381","Zaire 243","Zambia 260","Zimbabwe 263"};

        // Copied into an ArrayList so the adapter gets a modifiable list.
        final ArrayList<String> list = new ArrayList<String>();
        for (int i = 0; i < values.length; ++i) {
            list.add(values[i]);
        }

        final StableArrayAdapter adapter = new StableArrayAdapter(this,
                android.R.layout.simple_list_item_1, list);
        listview.setAdapter(adapter);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view,
                                    int position, long id) {
                final String item = (String) parent.getItemAtPosition(position);
                // Static fields pass the choice back to PhoneActivity; it reads them once this
                // screen finishes.
                // The prefix is every number group at the end, e.g. "1787" for "Puerto Rico 1 787".
                PhoneActivity.countryName = item.replaceFirst("( \\d+)+$", "");
                PhoneActivity.countryPrefix = item.substring(PhoneActivity.countryName.length()).replace(" ", "");
                finish();
            }

        });

    }

    /**
     * Gives each row an id equal to its original index, looked up by the item's text.
     */
    private class StableArrayAdapter extends ArrayAdapter<String> {

        /**
         * Keyed by text, so duplicate entries keep only the last index; e.g. "Taiwan 886" and
         * "China-Taiwan 886" differ, but any exact duplicate would share one id.
         */
        HashMap<String, Integer> mIdMap = new HashMap<String, Integer>();

        public StableArrayAdapter(Context context, int textViewResourceId,
                                  List<String> objects) {
            super(context, textViewResourceId, objects);
            for (int i = 0; i < objects.size(); ++i) {
                mIdMap.put(objects.get(i), i);
            }
        }

        @Override
        public long getItemId(int position) {
            String item = getItem(position);
            // Unboxing throws NullPointerException if an item not present at construction is later
            // added.
            return mIdMap.get(item);
        }

        @Override
        public boolean hasStableIds() {
            // Ids come from the text-to-index map, so they stay the same for the same item when
            // the list is redrawn.
            return true;
        }

    }


}
