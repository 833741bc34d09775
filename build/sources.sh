#!/usr/bin/env bash
# Run by Maven (phase generate-sources): copies src/main/java into <build dir>/generated-sources/app, less the
# files named in build/excluded.txt (one path under src/main/java a line; # starts a comment). Those are the
# first commit's files that do not compile yet: they stay in place, out of the build, and the README names them.
# Usage: sources.sh <project basedir> <build directory>
set -euo pipefail
BASE=${1:?basedir}; TARGET=${2:?build dir}
OUT="$TARGET/generated-sources/app"
rm -rf "$OUT"; mkdir -p "$OUT"
(cd "$BASE/src/main/java" && find . -type f \( -name '*.java' -o -name '*.kt' \) | sed 's|^\./||' | sort) > "$TARGET/all-sources.txt"
sed -e 's/#.*//' -e 's/[[:space:]]*$//' -e '/^$/d' "$BASE/build/excluded.txt" | sort > "$TARGET/excluded-sources.txt"
comm -23 "$TARGET/all-sources.txt" "$TARGET/excluded-sources.txt" > "$TARGET/built-sources.txt"
tar -C "$BASE/src/main/java" -cf - -T "$TARGET/built-sources.txt" | tar -C "$OUT" -xf -
echo "sources.sh: $(find "$OUT" -type f | wc -l) of $(wc -l < "$TARGET/all-sources.txt") source files in the build"
