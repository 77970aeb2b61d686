#!/usr/bin/env bash
# Run by Maven (generate-sources): unpacks the support library AARs, makes R and the packaged
# resources with aapt, and writes the build facts Robolectric reads from the test class path.
set -euo pipefail
T=target
mkdir -p $T/aar $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
res_args=(); pkgs=()
for aar in $T/aars/*.aar; do
  d=$T/aar/$(basename "$aar" .aar)
  if [ ! -d "$d" ]; then
    mkdir -p "$d" && unzip -qo "$aar" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $T/classes
  fi
  if [ -d "$d/res" ]; then res_args+=(-S "$d/res"); fi
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
for aar in $T/test-aars/*.aar; do
  unzip -qo "$aar" classes.jar -d $T/test-aars/x && unzip -qo $T/test-aars/x/classes.jar -d $T/test-classes
done
rm -rf $T/classes/META-INF $T/test-classes/META-INF
# The fonts BaseActivity.setTypeFace loads are copies of Roboto from Debian's fonts-roboto-unhinted.
mkdir -p $T/assets/fonts && cp -r src/main/assets/. $T/assets/
for f in robotoregular.ttf Roboto-Regular.ttf braralor.ttf; do
  cp /usr/share/fonts/truetype/roboto/unhinted/RobotoTTF/Roboto-Regular.ttf $T/assets/fonts/$f
done
extra=$(IFS=:; echo "${pkgs[*]}"):braralor.member40626.alldata
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -A $T/assets -I /usr/share/android-framework-res/framework-res.apk \
  -J $T/generated-sources/r --extra-packages "$extra" -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_merged_assets=$PWD/$T/assets
android_custom_package=com.valdenia.election
PROPS
