#!/bin/bash
# Build step for Maven (generate-sources): unpacks the AARs that Maven copied into target/aar, puts
# their classes on the class path, and links the app's and the AARs' resources with Debian's aapt
# into R.java and target/resources.apk, which Robolectric reads through test_config.properties.
set -e
cd "$(dirname "$0")/target"
rm -rf aar-x && mkdir -p aar-x classes test-classes/com/android/tools generated-sources/r
res=() pkgs=()
for aar in aar/*.aar; do
    name=$(basename "$aar" .aar) && dir=aar-x/$name out=classes
    unzip -q "$aar" -d "$dir"
    # Robolectric's own AARs go to the tests only.
    case $name in androidx.test*) out=test-classes ;; esac
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$out"
    done
    # androidx core and coordinatorlayout clash with their support 28 copies, which give the same R.
    case $name in androidx.core.core-* | androidx.coordinatorlayout.*) continue ;; esac
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1))
done
manifest=$PWD/../src/main/AndroidManifest.xml
aapt package -f -m --auto-add-overlay -M "$manifest" -S ../src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
    -J generated-sources/r -F resources.apk
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.bramerel.talk\n' \
    "$manifest" "$PWD/resources.apk" > test-classes/com/android/tools/test_config.properties
