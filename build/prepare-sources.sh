#!/usr/bin/env bash
# Copies the sources that the build compiles into $1: every file of src/main/java
# except the first-commit files listed in build/excluded-sources.txt (those that
# can't compile yet). Prints how many of the first commit's 713 files are in.
set -euo pipefail
cd "$(dirname "$0")/.."
out=$1
excluded=build/excluded-sources.txt
rm -rf "$out" && mkdir -p "$out"
(cd src/main/java && find . -type f \( -name '*.kt' -o -name '*.java' \) | sed 's#^\./##' | sort) > "$out.all"
grep -vxF -f <(grep -v '^#' "$excluded") "$out.all" > "$out.list" || true
(cd src/main/java && xargs -a "$out.list" cp --parents -t "$out")
left=$(grep -c -v '^#' "$excluded" || true)
echo "first-commit sources compiled: $((713 - left)) of 713"
