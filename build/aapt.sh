#!/usr/bin/env bash
# Unpacks the AAR dependencies, makes R and the binary resources with Debian's aapt, puts the
# AARs' classes on the class path and tells Robolectric where the resources are.
# Usage: aapt.sh AAR_DIR CLASSES_DIR TEST_CLASSES_DIR
set -euo pipefail
aars=$1 classes=$2 test_classes=$3
top=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$aars/x" "$aars/r" "$classes" "$test_classes/com/android/tools"
res=(-S "$top/src/main/res") pkgs=()
for aar in "$aars"/files/*.aar; do
    dir="$aars/x/$(basename "$aar" .aar)"
    unzip -q -o "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$classes"
    for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -q -o "$jar" -d "$classes"; done
    pkgs+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
    [ -d "$dir/res" ] || continue
    # aapt v1 does not take three forms that aapt2 allows.
    find "$dir/res" -path '*/values*/*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' \
        -e 's#(<attr name="android:[^"]+")\s+format="[^"]*"#\1#g' \
        -e 's#<attr format="[^"]*"\s+(name="android:[^"]+")#<attr \1#g' {} +
    find "$dir/res" -name '*.xml' ! -path '*/values*' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
    res+=(-S "$dir/res")
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M "$top/src/main/AndroidManifest.xml" \
    -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" \
    --extra-packages "$extra" -J "$aars/r" -F "$aars/resources.apk"

# Every library R is a copy of the app's R: let each refer to the app's instead (javac is much faster).
app=updatesoftware/checker/onlinechecker
sed -i -E 's/^(    public static) final (class \w+)/\1 \2/' "$aars/r/$app/R.java"
kinds=$(grep -oE '^    public static class \w+' "$aars/r/$app/R.java" | awk '{print $4}')
for pkg in "${pkgs[@]}"; do
    [ "$pkg" = updatesoftware.checker.onlinechecker ] && continue
    {
        echo "package $pkg;"
        echo "public final class R {"
        for k in $kinds; do echo "    public static final class $k extends updatesoftware.checker.onlinechecker.R.$k {}"; done
        echo "}"
    } > "$aars/r/${pkg//.//}/R.java"
done

cat > "$test_classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$aars/resources.apk
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_custom_package=updatesoftware.checker.onlinechecker
PROPS
