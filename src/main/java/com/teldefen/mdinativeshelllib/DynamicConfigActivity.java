/*
 * Lets a user point the app at a different login base URL with basic-auth credentials. onCreate
 * fills the URL field from the configEnviros map in the intent, with a spinner of environment
 * titles when there is more than one. Choosing a spinner entry copies the matching URL into the
 * field. The update button builds a one-domain XML description from the field values and hands it,
 * with the base URL, to NativeShellAppModel.updateResources. It then finishes the activity.
 */
package com.teldefen.mdinativeshelllib;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.androidquery.util.XmlDom;
import com.teldefen.mdimobilelib.MdiUtils;
import com.teldefen.mdinativeshelllib.models.NativeShellAppModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xml.sax.SAXException;

public class DynamicConfigActivity extends Activity implements AdapterView.OnItemSelectedListener {
    private EditText _passwordEditText;
    private EditText _usernameEditText;
    private EditText _configUrlEditText;
    private Spinner _urlSelectSpinner;
    NativeShellAppModel _appModel;

    /**
     * Expected keys are "titles" and "urls" as parallel String arrays and "curConfigUrlIndex" as
     * an Integer index into them; null or empty means no environments.
     */
    HashMap<String, Object> _configEnviros;

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final DynamicConfigActivity activity = this;

        _configEnviros = (HashMap<String, Object>) getIntent().getSerializableExtra("configEnviros");

        setContentView(MdiUtils.getResourceIdByName(this.getPackageName(), "layout", "activity_dynamic_config"));

        Button closeButton = findViewById(MdiUtils.getResourceIdByName(this.getPackageName(), "id", "btn_dynconfClose"));

        closeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                activity._close();
            }
        });

        Button updateButton = findViewById(MdiUtils.getResourceIdByName(this.getPackageName(), "id", "btn_dynconfUpdate"));
        updateButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                activity._updateConfig();
            }
        });

        _configUrlEditText = findViewById(MdiUtils.getResourceIdByName(this.getPackageName(), "id", "dynconfUrl"));

        _urlSelectSpinner = findViewById(MdiUtils.getResourceIdByName(this.getPackageName(), "id", "dyconfSpinner"));
        _urlSelectSpinner.setOnItemSelectedListener(this);

        // if the configEnviros has not been set, disable the spinner
        if (_configEnviros == null || _configEnviros.isEmpty()) {
            _urlSelectSpinner.setVisibility(View.GONE);
            _configUrlEditText.setText("");
        }
        else {
            String titles[] = (String[]) _configEnviros.get("titles");
            String urls[] = (String[]) _configEnviros.get("urls");
            Integer curIndex = (Integer)_configEnviros.get("curConfigUrlIndex");

            // With titles {"Dev","QA"} and curConfigUrlIndex 1, the spinner lists both and selects
            // QA; a single title hides the spinner.
            if (titles.length > 1)
            {
                ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles);
                _urlSelectSpinner.setAdapter(spinnerArrayAdapter);
                _urlSelectSpinner.setSelection(curIndex);
            }
            else{
                _urlSelectSpinner.setVisibility(View.GONE);
            }

            // The field starts with the first URL; once the spinner reports its selection,
            // onItemSelected replaces it with the URL at that position.
            _configUrlEditText.setText(urls[0]);
        }

        _usernameEditText = findViewById(MdiUtils.getResourceIdByName(this.getPackageName(), "id", "dynconfUsername"));

        _passwordEditText = findViewById(MdiUtils.getResourceIdByName(this.getPackageName(), "id", "dynconfPassword"));

        _appModel = NativeShellAppModel.getSharedInstance();
    }


    /**
     * Position indexes urls directly, so urls needs an entry for every title.
     */
    public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
        // apply the url for this selection
        String curUrls[] = (String[]) _configEnviros.get("urls");
        String curUrl = curUrls[position];
        _configUrlEditText.setText(curUrl);
    }

    public void onNothingSelected(AdapterView<?> parent) {
    }


    private void _updateConfig() {

        // The field text is used as is, both as the base URL passed to updateResources and inside
        // the CDATA of loginBaseUri; the realm is fixed.
        String baseUrl = _configUrlEditText.getText().toString();
        String xmlLines = "<?xml version='1.0' encoding='utf-8' ?>";

        // credentials are escaped so that they cannot break the xml
        xmlLines += "<domain type=\"basicAuth\">";
        xmlLines += "<loginBaseUri><![CDATA[" + baseUrl + "]]></loginBaseUri>";
        xmlLines += "<userName>" + TextUtils.htmlEncode(_usernameEditText.getText().toString()) + "</userName>";
        xmlLines += "<password>" + TextUtils.htmlEncode(_passwordEditText.getText().toString()) + "</password>";
        xmlLines += "<realm>Restricted</realm>";
        xmlLines += "</domain>";

        XmlDom xml = null;
        try {
            // If parsing throws SAXException, the trace is printed, xml stays null and the list
            // passed on holds that null entry.
            xml = new XmlDom(xmlLines);
        } catch (SAXException e) {
            e.printStackTrace();
        }

        List<XmlDom> domains = new ArrayList<XmlDom>();
        domains.add(xml);

        // The model receives the base URL and the single-domain list before this screen finishes.
        _appModel.updateResources(baseUrl, domains);
        _close();
    }

    private void _close() {
        this.finish();
    }
}
