#!/usr/bin/env bash
# The Android build steps that Maven lacks, run by pom.xml before compiling: unpacks the AARs that
# it copied to target/aar onto the class path, makes R and the resources apk with Debian's aapt,
# writes Robolectric's test_config.properties, and makes the certificate of the API stand-in.
set -euo pipefail
cd "$(dirname "$0")"
T=target
res=()
for scope in main test; do
  out=$T/classes; [ $scope = test ] && out=$T/test-classes
  mkdir -p $out
  for aar in $(find $T/aar/$scope -name '*.aar' | sort); do
    x=$T/aar-x/${aar#$T/aar/}
    rm -rf $x; mkdir -p $x; unzip -qo $aar -d $x
    for jar in $x/classes.jar $x/libs/*.jar; do
      if [ -f $jar ]; then unzip -qo $jar -d $out; fi
    done
    # androidx core and coordinatorlayout repeat the support library's res, which aapt refuses twice.
    case $aar in */androidx/core/core/*|*/androidx/coordinatorlayout/*) continue;; esac
    if [ $scope = main ] && [ -d $x/res ]; then res+=(-S $x/res); fi
  done
done

mkdir -p $T/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
  --extra-packages android.support.v7.appcompat:android.support.compat:android.support.coordinatorlayout:androidx.core:androidx.coordinatorlayout:androidx.browser:com.google.android.gms.ads:com.google.android.gms.ads.impl:com.google.android.gms.common \
  -J $T/generated-sources/r -F $T/resources.ap_

mkdir -p $T/test-classes/com/android/tools
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.jaldetix.JaldetixDiario2018\n' \
  "$PWD/src/main/AndroidManifest.xml" "$PWD/$T/resources.ap_" > $T/test-classes/com/android/tools/test_config.properties

# The API stand-in's certificate for api.horoscopos.example, and the trust store that surefire's argLine names.
if [ ! -f $T/stub-trust.p12 ]; then
  keytool -genkeypair -keystore $T/stub-api.p12 -storepass stubpass -alias api -keyalg RSA -validity 3650 \
    -dname CN=api.horoscopos.example -ext SAN=dns:api.horoscopos.example 2>/dev/null
  keytool -exportcert -keystore $T/stub-api.p12 -storepass stubpass -alias api -file $T/stub-api.cer
  keytool -importcert -noprompt -keystore $T/stub-trust.p12 -storepass stubpass -alias api -file $T/stub-api.cer
fi
