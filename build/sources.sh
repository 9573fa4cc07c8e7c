#!/usr/bin/env bash
# Lays target/sources: a tree of symbolic links to every file of src/main/java except those that README.md
# lists between its 'left-out:begin' and 'left-out:end' markers (lines "- `path under src/main/java` - reason").
# Kotlin compiles all its sources at once, so a file that does not compile yet stays out of the build this way.
# usage: sources.sh <basedir> <dest dir>
set -euo pipefail
BASE=$1; DEST=$2
rm -rf "$DEST"; mkdir -p "$DEST"
declare -A out=()
while IFS= read -r f; do out[$f]=1; done < <(
  sed -n '/<!-- left-out:begin -->/,/<!-- left-out:end -->/p' "$BASE/README.md" | grep -o '^- `[^`]*`' | sed 's/^- `\(.*\)`$/\1/')
cd "$BASE/src/main/java"
while IFS= read -r f; do
  f=${f#./}
  if [ -n "${out[$f]:-}" ]; then continue; fi
  mkdir -p "$DEST/$(dirname "$f")"
  ln -s "$BASE/src/main/java/$f" "$DEST/$f"
done < <(find . -type f \( -name '*.kt' -o -name '*.java' \))
