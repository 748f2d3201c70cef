/*
 * Shows an environment report taken from the shared NativeShellAppModel. Its buttons close the
 * screen, share the report plus this package's logcat dump, open DynamicConfigActivity, or ask the
 * main activity for a URL. Layout and view ids are resolved by name at runtime. The config and URL
 * buttons are hidden unless the app's build config DEBUG value is true. The configEnviros map from
 * the starting intent is handed on unchanged to DynamicConfigActivity.
 */
package com.teldefen.mdinativeshelllib;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.teldefen.mdimobilelib.MdiUtils;
import com.teldefen.mdinativeshelllib.models.NativeShellAppModel;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class DebugInfoActivity extends Activity {
    private Map<String,String> _debugInfoBundle;
    private File _logFile;
    private HashMap<String, Object> _configEnviros;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final DebugInfoActivity activity = this;

        // The extra is optional; when missing the field stays null, which DynamicConfigActivity
        // treats as no environments.
        _configEnviros = (HashMap<String, Object>) getIntent().getSerializableExtra("configEnviros");

        this.setContentView(MdiUtils.getResourceIdByName(this.getPackageName(), "layout", "activity_debug_info"));

        Button closeButton = findViewById(MdiUtils.getResourceIdByName(this.getPackageName(), "id", "btnClose"));
        closeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                activity._close();
            }
        });

        Button emailButton = findViewById(MdiUtils.getResourceIdByName(this.getPackageName(), "id", "btnEmail"));
        emailButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                activity._sendLogsByEmail();
            }
        });

        Button configButton = findViewById(MdiUtils.getResourceIdByName(this.getPackageName(), "id", "btnConfig"));
        configButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                activity._openConfig();
            }
        });

        Button urlButton = findViewById(MdiUtils.getResourceIdByName(this.getPackageName(), "id", "btnUrl"));
        urlButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                activity._openUrl();
            }
        });

        // The build config value arrives as an Object and is cast to Boolean; when it is false,
        // config and URL entry are removed.
        if(((Boolean)MdiUtils.getBuildConfigValue(this.getApplicationContext(), "DEBUG")) == false) {
            urlButton.setVisibility(View.GONE);
            configButton.setVisibility(View.GONE);
        }

        _debugInfoBundle = NativeShellAppModel.getSharedInstance().getEnvironmentInfo();
        _updateEnvironmentInfoText();
    }

    private void _close() {
        this.finish();
    }

    /**
     * Builds a header line, then one "key: value" block per map entry in the map's iteration
     * order. For {env=prod} the result is the header, a blank line, then "env: prod" and a blank
     * line.
     */
    private String _getInfoAsString() {
        Set<String> keys = _debugInfoBundle.keySet();
        String debugInfo = "SGI Native Shell SDK Environment Info\n\n";

        if (keys == null) {
            return debugInfo;
        }

        for (String key : keys) {
            debugInfo += key + ": ";
            debugInfo += _debugInfoBundle.get(key);
            debugInfo += "\n\n";
        }

        return debugInfo;
    }

    private void _updateEnvironmentInfoText() {
        if (_debugInfoBundle == null) {
            return;
        }

        TextView infoTextView = findViewById(MdiUtils.getResourceIdByName(this.getBaseContext().getPackageName(), "id", "txtDebugInfo"));
        infoTextView.setText(_getInfoAsString());
    }

    /**
     * This screen is finished before the config screen starts, so leaving the config screen
     * doesn't come back here.
     */
    private void _openConfig() {
        _close();

        Intent intent = new Intent(getApplicationContext(), DynamicConfigActivity.class);
        intent.putExtra("configEnviros", _configEnviros);
        startActivityForResult(intent, 0);
    }

    private void _openUrl() {
        _close();

        NativeShellAppModel.getSharedInstance().getActivity().enterUrl();
    }

    private void _sendLogsByEmail() {
        MdiUtils.log("_sendLogsByEmail");
        // get our package info
        PackageInfo info = null;
        try {
            info = getPackageManager().getPackageInfo(this.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {

            return;
        }

        MdiUtils.log("    building log file...");
        StringBuilder log = null;
        Process process = null;
        try {
            // dump this package's logcat output
            process = Runtime.getRuntime().exec("logcat -v time -d " + info.packageName);
            // -d makes logcat print the buffered log and exit, so readLine reaches end of stream
            // and the loop ends. -v time prefixes each line with a timestamp.
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));

            log = new StringBuilder();
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                log.append(line + "\n");
            }
        } catch (IOException e) {
            // A read failure abandons the email entirely, and the finally block still destroys the
            // process.
            MdiUtils.log("    Could not create log file, aborting.");
            return;
        } finally {
            // Ends logcat and closes its streams, the one the reader reads among them.
            if (process != null) process.destroy();
        }

        MdiUtils.log("    launching email intent...");

        try {
            Intent shareIntent = new Intent (Intent.ACTION_SEND);
            // The share intent carries text only: the environment report, a separator, then the
            // collected log lines. A failure such as no app accepting ACTION_SEND is logged rather
            // than thrown.
            shareIntent.setType("*/*");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Sgi Native Shell Logs");
            String textToSend = _getInfoAsString() + "\n\n";
            textToSend += "Detailed logs below:\n";
            textToSend += "_____________________\n";
            textToSend += log;
            shareIntent.putExtra(Intent.EXTRA_TEXT, textToSend);

            startActivity(shareIntent);
        } catch (Exception ex) {
            MdiUtils.log(" exception during intent creation: ");
            MdiUtils.log( ex.toString() );
            MdiUtils.log( ex.getMessage() );
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // When the activity returns to the foreground, a log file still referenced by _logFile is
        // deleted and the field cleared.
        if (_logFile != null && _logFile.exists() == true) {
            _logFile.delete();
            _logFile = null;
        }
    }
}
