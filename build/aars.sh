#!/usr/bin/env bash
# Unpacks each AAR that Maven copied to target/aar: its classes.jar into target/classes (javac and
# Robolectric both see them), its res/ for aapt. Then one aapt call makes every R class and the
# resource APK that Robolectric reads. Usage: aars.sh <project dir> <build dir>
set -euo pipefail
base=$1; target=$2
aar=$target/aar; out=$aar/unpacked; gen=$target/generated-sources/r
fw=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$out" "$target/classes" "$target/test-classes" "$gen"
res_args=(); pkgs=()
for f in "$aar"/*.aar; do
  name=$(basename "$f" .aar); d=$out/$name
  if [ ! -d "$d" ]; then
    mkdir -p "$d" && unzip -q -o "$f" -d "$d"
    if [ -d "$d/res/values" ]; then
      # Debian's aapt 1 rejects <id name="x"/> in values files.
      sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g; s#<id name="([^"]+)">[^<]*</id>#<item type="id" name="\1"/>#g' "$d"/res/values/*.xml
    fi
  fi
  # androidx.test:monitor is for the tests only.
  dest=$target/classes; case $name in androidx.test.*) dest=$target/test-classes;; esac
  [ -f "$d/classes.jar" ] && (cd "$dest" && unzip -q -o "$d/classes.jar")
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res_args+=(-S "$d/res"); fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && pkgs+=("$pkg")
done
extra=$(IFS=:; echo "${pkgs[*]}:com.telberix.agreement:com.ys.module")
aapt package -f -m --auto-add-overlay -J "$gen" \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" \
  $( [ -d "$base/src/main/assets" ] && echo -A "$base/src/main/assets" ) -I "$fw" -F "$target/resources.ap_" --extra-packages "$extra"
