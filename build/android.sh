#!/usr/bin/env bash
# Unpacks the AARs that the pom copied to target/aars: their classes go onto the class paths, their
# resources (mended for Debian's aapt 10) are linked with the app's into the R classes and the
# resource APK that Robolectric reads.
set -euo pipefail
T=$1
cd "$(dirname "$0")/.."
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
EX=$T/aar
R=$T/generated-sources/r
rm -rf "$EX" "$R"
mkdir -p "$EX" "$R" "$T/classes" "$T/test-classes/com/android/tools" "$EX/ids/values"
RES=(-S src/main/res)
PKGS=jp.alverex.android.espwebui
for aar in "$T"/aars/*.aar; do
  n=$(basename "$aar" .aar)
  d=$EX/$n
  unzip -qo "$aar" -d "$d"
  out=$T/classes
  [[ $n == test-* ]] && out=$T/test-classes
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$out"
  done
  [[ $n == test-* || ! -d $d/res ]] && continue
  rm -rf "$d"/res/*-v3[0-9]*
  find "$d/res" -name '*.xml' -path '*values*' -exec sed -i -E \
    -e 's#<id name="([^"]*)" ?/>#<item type="id" name="\1"/>#g' \
    -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' -e 's#<attr format="[^"]*" (name="android:)#<attr \1#g' \
    -e 's#<dimen name="([^"]*)">([0-9.]+%)</dimen>#<item type="dimen" format="fraction" name="\1">\2</item>#g' {} +
  RES+=(-S "$d/res")
  if [ -s "$d/R.txt" ]; then
    PKGS+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  fi
done
# Ids that the libraries' layouts name as @id/x without declaring them.
{
  echo '<resources>'
  grep -rhoE '"@id/[A-Za-z0-9_]+"' "$EX"/*/res | sort -u | sed -E 's#"@id/(.*)"#<item type="id" name="\1"/>#'
  echo '</resources>'
} > "$EX/ids/values/ids.xml"
ASSETS=()
[ -d src/main/assets ] && ASSETS=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${RES[@]}" -S "$EX/ids" \
  "${ASSETS[@]}" -I "$FRAMEWORK" -J "$R" -F "$T/resources.ap_" --extra-packages "$PKGS"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=io.oneqr.app.android.starpayorderpos
PROPS
