#!/bin/bash
# Unpacks the AAR libraries (classes onto the class path, resources into the app's resource table),
# builds R and the resource APK with aapt, and writes BuildConfig for this (debug) build.
set -euo pipefail
t=target
rm -rf $t/aar-x $t/generated-sources/r; mkdir -p $t/aar-x $t/classes $t/generated-sources/r
res=(-S src/main/res); pkgs=(com.teldefen.mdimobilelib com.teldefen.mdinativeshelllib com.dravotec.mobilecasino)
for aar in $t/aar/*.aar; do
  d=$t/aar-x/$(basename "$aar" .aar); mkdir -p "$d"; unzip -q -o "$aar" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d $t/classes -x 'META-INF/*' >/dev/null
  # aapt 1 reads <item type="id"> but not the <id> shorthand of newer libraries
  [ -d "$d/res" ] && find "$d/res" -name '*.xml' -path '*values*' -exec sed -i -E -e 's#<id name="([^"]*)" */>#<item type="id" name="\1"/>#g' -e '/<attr name="android:lStar"/d' {} +
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  # The old support library's resources are androidx.core's under the same names, with attribute
  # formats aapt finds incompatible: its R is written from androidx.core's resources instead.
  case "$pkg" in android.support.*) pkgs+=("$pkg"); continue;; esac
  if [ -d "$d/res" ]; then res+=(-S "$d/res"); pkgs+=("$pkg"); fi
done
# Test-only AARs (Robolectric's androidx.test) give their classes to the tests alone
mkdir -p $t/test-classes
for aar in $t/aar-test/*.aar; do
  [ -f "$t/aar/$(basename "$aar")" ] && continue
  unzip -p "$aar" classes.jar > $t/aar-x/test.jar && unzip -q -o $t/aar-x/test.jar -d $t/test-classes -x 'META-INF/*' >/dev/null
done
extra=$(IFS=:; echo "${pkgs[*]}")
# The assets: the app's own, and Cordova's JavaScript bridge (from the cordova-android package that
# matches the framework AAR), which MdiWebViewController injects into each page as cordova.android.js
rm -rf $t/assets; mkdir -p $t/assets src/main/assets; cp -r src/main/assets/. $t/assets/
[ -f $t/cordova-android-10.1.1.tgz ] || (cd $t && npm pack -q cordova-android@10.1.1 >/dev/null)
tar -xzf $t/cordova-android-10.1.1.tgz -O package/templates/project/assets/www/cordova.js > $t/assets/cordova.android.js
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" -A $t/assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J $t/generated-sources/r --extra-packages "$extra" -F $t/resources.ap_
# With a <permission> declared aapt writes a Manifest class too; the app's own Manifest.java is that class
rm -f $t/generated-sources/r/com/dravotec/palottery/Manifest.java
# What an Android debug build generates as BuildConfig
cat > $t/generated-sources/r/com/dravotec/palottery/BuildConfig.java <<J
package com.dravotec.palottery;
public final class BuildConfig {
  public static final boolean DEBUG = true;
  public static final String APPLICATION_ID = "com.dravotec.palottery";
  public static final String BUILD_TYPE = "debug";
}
J
mkdir -p $t/test-classes/com/android/tools
cat > $t/test-classes/com/android/tools/test_config.properties <<P
android_resource_apk=$PWD/$t/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/$t/assets
android_custom_package=com.dravotec.palottery
P
