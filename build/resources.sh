#!/usr/bin/env bash
# Unpacks the support library AARs, compiles src/main/res with their resources through Debian's
# aapt and writes R for every package that imports one.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
rm -rf $t/generated-sources/r
mkdir -p $t/aar-x $t/classes $t/test-classes $t/generated-sources/r
res=() pkgs=(com.belrefen.common com.belrefen.tiku com.belrefen.course com.belrefen.zhibo com.belrefen.media com.belrefen.gensee)
for a in $t/aars/*.aar; do
  d=$t/aar-x/$(basename "$a" .aar)
  unzip -qo "$a" -d "$d"
  [ -f "$d/classes.jar" ] && { unzip -qo "$d/classes.jar" -d $t/classes -x 'META-INF/*' || [ $? -eq 11 ]; }
  [ -d "$d/res" ] && res+=(-S "$d/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
for a in $t/test-aars/*.aar; do
  d=$t/aar-x/test-$(basename "$a" .aar)
  unzip -qo "$a" -d "$d"
  [ -f "$d/classes.jar" ] && { unzip -qo "$d/classes.jar" -d $t/test-classes -x 'META-INF/*' || [ $? -eq 11 ]; }
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -J $t/generated-sources/r \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
  --extra-packages "$extra" \
  -I /usr/share/android-framework-res/framework-res.apk -F $t/resources.ap_
