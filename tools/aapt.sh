#!/usr/bin/env bash
# tools/aapt.sh <project dir> <build dir>, run by Maven in generate-sources:
#  1. unpacks each AAR copied to <build>/aar/{main,test}/ and puts its classes.jar (and libs/*.jar)
#     into <build>/classes or <build>/test-classes;
#  2. runs aapt over src/main/res plus every AAR's res/: R.java for the app package, for
#     com.icbc.paysdk and for each AAR package (--extra-packages), and the resource apk Robolectric loads.
set -euo pipefail
base=$1
out=$2
framework=/usr/share/android-framework-res/framework-res.apk
gen="$out/generated-sources/r"

unpack() {   # unpack <dir with *.aar> <class output dir>
  local f d j
  for f in "$1"/*.aar; do
    [ -e "$f" ] || continue
    d="${f%.aar}"
    rm -rf "$d" && unzip -qq "$f" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      # exit code 11: nothing left after excluding META-INF (e.g. support-v4's empty jar)
      if [ -e "$j" ]; then unzip -qqo "$j" -d "$2" -x 'META-INF/*' || [ $? -eq 11 ]; fi
    done
  done
}
mkdir -p "$out/classes" "$out/test-classes"
unpack "$out/aar/main" "$out/classes"
unpack "$out/aar/test" "$out/test-classes"

res_args=(-S "$base/src/main/res")
pkgs=(com.icbc.paysdk)
for d in "$out"/aar/main/*/; do
  if [ -d "$d/res" ]; then res_args+=(-S "$d/res"); fi
  # an AAR whose R.txt lists symbols has code that reads its own R class
  if [ -s "$d/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)")
  fi
done
# apklibs (sources + res, no classes): res joins the aapt run; of ViewPagerIndicator only the two
# sources the app uses are compiled (its IcsLinearLayout does not build on current Android)
apksrc="$out/generated-sources/apklib"
rm -rf "$apksrc" && mkdir -p "$apksrc/com/viewpagerindicator"
for f in "$out"/apklib/*.apklib; do
  [ -e "$f" ] || continue
  d="${f%.apklib}"
  rm -rf "$d" && unzip -qq "$f" -d "$d"
  res_args+=(-S "$d/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)")
done
vpi="$out/apklib/com.viewpagerindicator.library/src/com/viewpagerindicator"
if [ -d "$vpi" ]; then cp "$vpi/CirclePageIndicator.java" "$vpi/PageIndicator.java" "$apksrc/com/viewpagerindicator/"; fi
assets=()
if [ -d "$base/src/main/assets" ]; then assets=(-A "$base/src/main/assets"); fi

rm -rf "$gen" && mkdir -p "$gen"
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" \
  "${res_args[@]}" "${assets[@]}" \
  -I "$framework" \
  -J "$gen" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -F "$out/resources.ap_"
