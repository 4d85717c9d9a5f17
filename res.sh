#!/bin/sh
# Maven puts no AAR on a class path: this unpacks each AAR that the build copied to target/aar,
# puts its classes.jar in target/classes (the support library) or target/test-classes (Robolectric's),
# then Debian's aapt makes R for the app and each library package, and the resource apk
# that Robolectric loads.
set -e
t=target
res=""
pkgs=""
for a in $t/aar/*/*.aar; do
  d=${a%.aar}
  rm -rf "$d"
  unzip -q "$a" -d "$d"
  out=$t/$(basename "$(dirname "$a")")
  mkdir -p "$out"
  if [ -f "$d/classes.jar" ]; then unzip -q -o "$d/classes.jar" -d "$out"; fi
  if [ "$out" = "$t/classes" ]; then
    if [ -d "$d/res" ]; then res="$res -S $d/res"; fi
    pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"
  fi
done
mkdir -p $t/generated-sources/r
aapt package -f -m --auto-add-overlay --extra-packages "${pkgs#:}" \
  -M src/main/AndroidManifest.xml -S src/main/res $res \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J $t/generated-sources/r -F $t/resources.apk
