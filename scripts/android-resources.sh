#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied to $1/aars, puts their classes on the
# class path (target/classes; Robolectric's own AARs into target/test-classes), and runs Debian's
# aapt over the app's and the libraries' resources: R.java for the app and each library package,
# and the resource apk that Robolectric reads through test_config.properties.
set -euo pipefail
target="$1"
base="$(cd "$(dirname "$0")/.." && pwd)"
aars="$target/aars"; out="$target/aar"
mkdir -p "$out" "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"
res_args=(); pkgs=()
for aar in "$aars"/*.aar; do
    name="$(basename "$aar" .aar)"; dir="$out/$name"
    if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
        rm -rf "$dir"; mkdir -p "$dir"; unzip -qo "$aar" -d "$dir"; touch "$dir"
    fi
    dest="$target/classes"
    case "$name" in androidx.test*|org.robolectric*) dest="$target/test-classes";; esac
    [ -f "$dir/classes.jar" ] && { unzip -qo "$dir/classes.jar" -d "$dest" -x 'META-INF/*' >/dev/null 2>&1 || [ $? -eq 11 ]; }
    [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
    if [ -s "$dir/R.txt" ]; then
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
extra="$(IFS=:; echo "${pkgs[*]}")"
assets=(); [ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay ${extra:+--extra-packages "$extra"} \
    -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" "${assets[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$target/generated-sources/r" -F "$target/resources.ap_"
# R's ids are inlined where they are used, and the second compile pass would keep classes built
# against an older R: the app's classes are compiled anew after every aapt run.
rm -rf "$target/classes/com/gartatec"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.gartatec.mymooo
PROPS
