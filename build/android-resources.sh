#!/usr/bin/env bash
# Unpacks the AAR dependencies (their classes onto the compile class path, their res for aapt),
# packages src/main/AndroidManifest.xml and src/main/res with Debian's aapt into the resource apk
# that Robolectric loads, generates the R classes of the AAR packages, and fails when a resource
# of the project would get another id than the committed R.java gives it.
set -euo pipefail
target=${1:-target}
framework=/usr/share/android-framework-res/framework-res.apk
src=$target/compile-src
mkdir -p "$target/aar" "$target/classes" "$target/test-classes/com/android/tools" "$target/r"

res_args=(-S src/main/res)
packages=()
for aar in "$target"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$target/aar/$name
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir" && mkdir -p "$dir"
    unzip -q -o "$aar" 'classes.jar' 'libs/*' 'res/*' 'AndroidManifest.xml' -d "$dir" 2>/dev/null || true
    # Debian's aapt (the first one) reads neither <id> tags nor a format given again to an
    # android: attribute: write them the way it reads them.
    find "$dir" -path '*/res/values*/*.xml' -exec sed -i \
      -e 's/<id name=/<item type="id" name=/' \
      -e 's/<attr format="[^"]*" name="android:\([^"]*\)"/<attr name="android:\1"/' \
      -e '/<attr name="android:lStar"\/>/d' {} +
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -x 'META-INF/*' -d "$target/classes"
    done
    touch "$dir"
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
  fi
  package=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -n "$package" ] && packages+=("$package")
done

rm -rf "$target/r" && mkdir -p "$target/r"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml "${res_args[@]}" -I "$framework" \
  -J "$target/r" --output-text-symbols "$target/r" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -F "$target/resources.ap_"

# The project's own R classes are committed: check their ids against what aapt gave.
awk '
  /public static final class/ { type = $5 }
  /public static int [A-Za-z_0-9]+ = [0-9]+;/ { gsub(";", "", $6); printf "%s %s %d\n", type, $4, $6 }
' src/main/java/com/renmeren/rosequeue/R.java src/main/java/com/renmeren/core_ui/R.java | sort -u > "$target/r/committed.txt"
while read -r kind type name value; do
  [ "$kind" = int ] && echo "$type $name $((value))"
done < "$target/r/R.txt" | sort -u > "$target/r/given.txt"
wrong=$(join -j 1 <(awk '{print $1"/"$2, $3}' "$target/r/committed.txt" | sort) \
                  <(awk '{print $1"/"$2, $3}' "$target/r/given.txt" | sort) | awk '$2 != $3')
if [ -n "$wrong" ]; then
  echo "Resources whose id differs from the committed R.java (name, R.java, aapt):" >&2
  echo "$wrong" >&2
  exit 1
fi

# android:lStar (API 31) is not in the API 29 framework: core reads its own lStar in its place.
sed -i 's/^\( *\)public static final int ColorStateListItem_lStar = \([0-9]*\);/&\n\1public static final int ColorStateListItem_android_lStar = \2;/' \
  $(grep -rl 'ColorStateListItem_lStar' "$target/r" --include=R.java)

# Only the AAR packages' R classes are generated; the app's own stand in src/main/java.
rm -f "$target/r/com/renmeren/rosequeue/R.java"
mkdir -p "$src"
cp -r "$target/r/." "$src/"
rm -f "$src/R.txt" "$src/committed.txt" "$src/given.txt"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$(realpath src/main/AndroidManifest.xml)
android_resource_apk=$(realpath "$target/resources.ap_")
android_custom_package=com.renmeren.rosequeue
EOF
