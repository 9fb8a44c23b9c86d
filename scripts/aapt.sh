#!/usr/bin/env bash
# The Android steps Maven has no plugin for, run in generate-sources after the AARs are copied:
# unpacks each AAR (its classes into target/classes, the test AARs' into target/aar-test/classes),
# links the app's and the libraries' resources with Debian's aapt into R.java and
# target/resources.ap_, and writes each library package's R from its R.txt with the app's values.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
rm -rf "$t/aar-x" "$t/aar-test/classes" "$t/generated-sources/r" "$t/aapt-ids"
mkdir -p "$t/aar-x" "$t/classes" "$t/aar-test/classes" "$t/generated-sources/r" "$t/aapt-ids/values" "$t/symbols" "$t/tmp"

res=()
for aar in "$t"/aar/*.aar; do
    dir="$t/aar-x/$(basename "$aar" .aar)"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$t/classes"
    done
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
done
for aar in "$t"/aar-test/*.aar; do
    unzip -p "$aar" classes.jar > "$t/tmp/classes.jar"
    unzip -qo "$t/tmp/classes.jar" -d "$t/aar-test/classes"
done

# aapt v1 rejects some resources of the aapt2 era: rewrite them in the unpacked copies.
sed -i -E \
    -e 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' \
    -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' \
    -e 's#<dimen name="([^"]+)">([0-9.]+%)</dimen>#<item type="dimen" format="fraction" name="\1">\2</item>#g' \
    "$t"/aar-x/*/res/values*/*.xml
# Libraries use some @id/x before their @+id/x; aapt v1 needs each declared first.
{
    echo '<resources>'
    grep -rhoE '@id/[A-Za-z0-9_]+' "$t"/aar-x/*/res | sort -u | sed -E 's#@id/(.*)#<item type="id" name="\1"/>#'
    echo '</resources>'
} > "$t/aapt-ids/values/ids.xml"

aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
    -S src/main/res "${res[@]}" -S "$t/aapt-ids" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$t/generated-sources/r" --output-text-symbols "$t/symbols" -F "$t/resources.ap_"

# Each library's R holds its own symbols with the values the app's R gave them.
for dir in "$t"/aar-x/*; do
    [ -s "$dir/R.txt" ] || continue
    pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | cut -d'"' -f2)
    out="$t/generated-sources/r/${pkg//.//}"
    mkdir -p "$out"
    sort -k2,2 -s "$dir/R.txt" | awk -v pkg="$pkg" '
        NR == FNR { key = $2 " " $3; $1 = $2 = $3 = ""; value[key] = substr($0, 4); next }
        FNR == 1 { print "package " pkg ";\n\npublic final class R {" }
        !(($2 " " $3) in value) { next }
        $2 != type { if (type != "") print "    }"; type = $2; print "    public static final class " type " {" }
        { print "        public static final " $1 " " $3 " = " value[$2 " " $3] ";" }
        END { if (type != "") print "    }"; print "}" }
    ' "$t/symbols/R.txt" - > "$out/R.java"
done
