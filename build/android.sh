#!/usr/bin/env bash
# Maven's generate-sources step (see pom.xml). Maven puts no AAR on a class path, so this unpacks
# each AAR that copy-dependencies left in target/aar: its classes go to target/classes (androidx.test's
# to target/test-classes) and its res/ to aapt, which makes R and the resource APK. Last it writes
# the class-path file through which Robolectric finds the manifest and that APK.
set -euo pipefail
target=$PWD/target
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"
res=()
for aar in "$target"/aar/*.aar; do
    dir=${aar%.aar}
    mkdir -p "$dir" && (cd "$dir" && jar xf "$aar")
    case ${aar##*/} in
        androidx.test.*) out=$target/test-classes ;;
        *) out=$target/classes ;;
    esac
    for lib in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -f "$lib" ]; then (cd "$out" && jar xf "$lib"); fi
    done
    if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages androidx.core:androidx.recyclerview:com.bumptech.glide:com.davemorrissey.labs.subscaleview:com.github.piasy.biv \
    -J "$target/generated-sources/r" -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=moe.quarovio
PROPS
