#!/bin/bash
# Unpacks the AARs that Maven resolved and runs aapt over the app's and the libraries' resources.
# $1: target dir, $2: dir for the generated R.java files.
set -e
target="$1"; gen="$2"; base="$(cd "$(dirname "$0")/.." && pwd)"
aars="$target/aars"; mkdir -p "$aars" "$gen" "$target/classes" "$target/test-classes"
res=(); pkgs=()
for scope in main test; do
  dest="$target/classes"; [ "$scope" = test ] && dest="$target/test-classes"
  for aar in $(tr ':' '\n' < "$target/aars-$scope.txt"); do
    [ -n "$aar" ] || continue
    name="$(basename "$aar" .aar)"; dir="$aars/$name"
    if [ "$scope" = test ] && grep -q "$aar" "$target/aars-main.txt"; then continue; fi
    if [ ! -d "$dir" ]; then
      mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
      [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$dest" -x 'META-INF/*' 2>/dev/null || true
      for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d "$dest" -x 'META-INF/*' 2>/dev/null || true; done
    fi
    if [ "$scope" = main ]; then
      [ -d "$dir/res" ] && res+=(-S "$dir/res")
      if [ -s "$dir/R.txt" ]; then
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
      fi
    fi
  done
done
stamp="$target/aapt.stamp"
if [ -f "$stamp" ] && [ -z "$(find "$base/src/main/res" "$base/src/main/AndroidManifest.xml" -newer "$stamp" | head -1)" ]; then exit 0; fi
extra="$(IFS=:; echo "${pkgs[*]}")"
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$gen" --extra-packages "$extra" -F "$target/resources.ap_"
touch "$stamp"
