#!/usr/bin/env bash
# Run by Maven (generate-sources) from the project folder, after copy-dependencies has put every
# AAR in target/aars. Unpacks the AARs' classes onto the class path (androidx.test's, which
# Robolectric brings, onto the test class path) and runs aapt over our res/ and theirs, giving
# R.java for this package and each AAR's, and target/resources.ap_ for Robolectric.
set -euo pipefail
rm -rf target/aar
mkdir -p target/aar target/classes target/test-classes target/generated-sources/aapt
res=() packages=()
for aar in target/aars/*.aar; do
  dir=target/aar/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$dir"
  case $aar in
    */androidx.test.*) unzip -qo "$dir/classes.jar" -d target/test-classes -x 'META-INF/*'; continue ;;
  esac
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d target/classes -x 'META-INF/*'; fi
  done
  if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
aapt package -f -m --auto-add-overlay --non-constant-id -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -J target/generated-sources/aapt -F target/resources.ap_
