#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied (Maven puts no AAR on a class path):
# their classes go into target/classes (test-only ones into target/test-classes), and
# Debian's aapt makes R for the app and each AAR from all of their resources.
set -euo pipefail
target=$1
framework=$2
unpack() { # <folder of AARs> <classes folder> [folder whose AARs are skipped]
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    if [ -n "${3:-}" ] && [ -e "$3/$(basename "$aar")" ]; then continue; fi
    dir="${aar%.aar}"
    rm -rf "$dir"
    mkdir -p "$dir" "$2"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      if [ -e "$jar" ]; then unzip -q -o "$jar" -d "$2"; fi
    done
  done
}
unpack "$target/aar" "$target/classes"
unpack "$target/aar-test" "$target/test-classes" "$target/aar"
res=()
packages=()
for dir in "$target"/aar/*/; do
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res+=(-S "$dir/res"); fi
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework" \
  -S src/main/res "${res[@]}" -A src/main/assets --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"
