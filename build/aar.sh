#!/usr/bin/env bash
# Unpacks every AAR of the dependency tree (one folder each, by repository path, so that
# android.arch.core and android.arch.lifecycle's common-1.1.1 don't collide), puts each classes.jar
# into the class output, and makes the app's R (com.grandleaf.wordchoco) and each support library's
# R with Debian's aapt, with the resource file Robolectric reads.
# Args: AAR_FILES_DIR UNPACK_DIR CLASSES_DIR R_DIR RESOURCES_AP_
set -euo pipefail
files=$1; unpack=$2; classes=$3; r_dir=$4; out=$5
top=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$unpack" "$classes" "$r_dir"
res_args=(); pkgs=()
for aar in $(cd "$files" && find . -name '*.aar' | sort); do
  dir="$unpack/${aar%.aar}"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && unzip -q -o "$files/$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$classes"
  fi
  case "$aar" in ./androidx/*) continue ;; esac   # test-only AARs bring no app resources
  [ -d "$dir/res" ] || continue
  res_args+=(-S "$dir/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M "$top/src/main/AndroidManifest.xml" -S "$top/src/main/res" "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$r_dir" -F "$out" -A "$top/src/main/assets" \
  ${extra:+--extra-packages "$extra"}
