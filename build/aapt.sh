#!/usr/bin/env bash
# Unpacks the AARs that the dependency plugin copied into target/aars (classes onto the class path,
# resources and assets for aapt), links the app's resources with Debian's aapt into
# target/resources.ap_ and writes the libraries' R classes; then lays out what Robolectric reads.
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
t="$base/target"
framework=/usr/share/android-framework-res/framework-res.apk
rm -rf "$t/aar" "$t/assets" "$t/generated-sources/r"
mkdir -p "$t/aar" "$t/assets" "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r"

unpack_classes() { # aar, dir of its unzipped copy, class output
  if [ -f "$2/classes.jar" ]; then unzip -q -o "$2/classes.jar" -d "$3" -x 'META-INF/*' 2>/dev/null || true; fi
  for j in "$2"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$3" -x 'META-INF/*' 2>/dev/null || true; done
  return 0
}

res_args=(-S "$base/src/main/res")
packages=()
python3 "$base/build/pins.py"
[ -d "$base/src/main/assets" ] && cp -r "$base/src/main/assets/." "$t/assets/"
for aar in "$t"/aars/*.aar; do
  d="$t/aar/$(basename "$aar" .aar)"
  unzip -q -o "$aar" -d "$d"
  unpack_classes "$aar" "$d" "$t/classes"
  [ -d "$d/assets" ] && cp -r "$d/assets/." "$t/assets/"
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
  if [ -d "$d/res" ]; then
    # aapt1 reads neither <id name=""/> nor format= on android: attrs, nor @id/ before its @+id/.
    find "$d/res" -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)" */>#<item type="id" name="\1"/>#g' \
      -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' \
      -e 's#<attr format="[^"]*" (name="android:[^"]*")#<attr \1#g' {} +
    find "$d/res" -path '*layout*' -name '*.xml' -exec sed -i -E 's#"@id/#"@+id/#g' {} +
    res_args+=(-S "$d/res")
  fi
done
for aar in "$t"/test-aars/*.aar; do
  d="$t/aar/test-$(basename "$aar" .aar)"
  unzip -q -o "$aar" -d "$d"
  unpack_classes "$aar" "$d" "$t/test-aar-classes"
done

# The stand-in library in stubs/ uses an R of its own.
packages+=(com.github.axet.androidlibrary)
extra=$(printf '%s\n' "${packages[@]:1}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" "${res_args[@]}" \
  -I "$framework" -A "$t/assets" -F "$t/resources.ap_" -J "$t/generated-sources/r" \
  --custom-package "${packages[0]}" --extra-packages "$extra"

cat > "$t/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.mitara.librototal.El_Libro_Total
EOF
