#!/usr/bin/env bash
# Run by Maven (generate-sources): unzips the AARs that copy-dependencies put in target/aars onto the
# class paths, links their res/ with the app's in one aapt call (R for the app and each library, and
# the resource apk), and writes Robolectric's test_config.properties. See ../shared/BUILD-NOTES.md.
set -euo pipefail
cd "$(dirname "$0")/.."
T=$PWD/target
rm -rf "$T/aar" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r" src/main/assets
res=(-S src/main/res) pkgs=()
for a in "$T"/aars/main/*.aar "$T"/aars/test/*.aar; do
  d=$T/aar/$(basename "$a" .aar); out=$T/classes
  case $a in */aars/test/*) out=$T/test-classes;; esac
  unzip -qo "$a" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$out"; done
  [ "$out" = "$T/classes" ] && [ -d "$d/res" ] || continue
  # aapt 10 rejects three things in these res/ copies: patch them.
  find "$d/res" -path '*/values*/*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]*)" */>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' {} +
  find "$d/res" -path '*/layout*/*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
  # androidx.cardview keeps the first commit's R.java: pin its resources to that file's ids.
  [[ $d == */cardview-* ]] && { echo '<resources>'; awk '/class [a-z]+ \{/{c=$(NF-1)}
    c!="styleable" && c!="attr" && /static final int [A-Za-z_]+ = [0-9]+;/{n=$5; if(c=="style") gsub("_",".",n); sub(";","",$7)
    printf "<public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>\n", c, n, $7}' src/main/java/androidx/cardview/R.java
    echo '</resources>'; } > "$d/res/values/public.xml"
  res+=(-S "$d/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
  [ -s "$d/R.txt" ] && [ "$pkg" != androidx.cardview ] && pkgs+=("$pkg")
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$extra" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$T/resources.ap_
android_custom_package=com.galrilio.easily.dragon
PROPS
