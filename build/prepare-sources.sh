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
# Counted against the first commit's own list when git has it (new files on the exclusion list
# don't count), else as 713 less the listed files.
first=$(git rev-list --max-parents=0 HEAD 2>/dev/null | tail -n 1)
if [ -n "$first" ]; then
  # A first-commit file renamed since counts under its latest path (renames taken oldest first).
  n=$({ git log -M --diff-filter=R --name-status --format= "$first"..HEAD -- src/main/java | tac
        git ls-tree -r --name-only "$first" src/main/java | sed 's/^/F\t/'; } |
      awk -F'\t' '$1 ~ /^R/ { for (k in path) if (path[k] == $2) path[k] = $3; path[$2] = $3; next }
                  { print ($2 in path) ? path[$2] : $2 }' |
      sed 's#^src/main/java/##' | sort -u | grep -cxF -f "$out.list" || true)
else
  n=$((713 - $(grep -c -v '^#' "$excluded" || true)))
fi
echo "first-commit sources compiled: $n of 713"
