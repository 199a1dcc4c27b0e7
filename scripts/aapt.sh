#!/usr/bin/env bash
# Unpacks each AAR (classes into target/classes, res for aapt) and runs aapt to make R and the resource APK.
set -e
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/classes $T/generated-sources/r $T/aar-x
RES=() PKGS=()
for aar in $T/aars/*.aar; do
    n=$(basename "$aar" .aar)
    d=$T/aar-x/$n
    if [ ! -d "$d" ]; then
        mkdir -p "$d" && unzip -qo "$aar" -d "$d"
        if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d $T/classes -x 'META-INF/*' 2>/dev/null || [ $? -eq 11 ]; fi
    fi
    [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && RES+=(-S "$d/res")
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && PKGS+=("$p")
done
# AARs that only the tests use (Robolectric's androidx.test) give their classes to target/test-classes
mkdir -p $T/test-classes
for aar in $T/test-aars/*.aar; do
    [ -f "$aar" ] || continue
    [ -f "$T/aars/$(basename "$aar")" ] && continue
    d=$T/aar-x/test-$(basename "$aar" .aar)
    if [ ! -d "$d" ]; then
        mkdir -p "$d" && unzip -qo "$aar" -d "$d"
        if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d $T/test-classes -x 'META-INF/*' 2>/dev/null || [ $? -eq 11 ]; fi
    fi
done
PKGS+=(com.nordatra.phonecommon)
EXTRA=$(IFS=:; echo "${PKGS[*]}")
ASSETS=()
[ -d src/main/assets ] && ASSETS=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -J $T/generated-sources/r -M src/main/AndroidManifest.xml \
    -S src/main/res "${RES[@]}" "${ASSETS[@]}" --extra-packages "$EXTRA" \
    -I /usr/share/android-framework-res/framework-res.apk -F $T/resources.ap_
