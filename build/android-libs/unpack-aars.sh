#!/usr/bin/env bash
# Unpacks each AAR of target/aar-files into target/aar/<group>.<artifact>/ and merges
# their classes.jar into target/classes (the jar this module makes). Skips work already done.
set -euo pipefail
cd "$(dirname "$0")/target"
mkdir -p aar classes
for f in aar-files/*.aar; do
  d=aar/$(basename "$f" .aar)
  [ "$d/.done" -nt "$f" ] && continue
  rm -rf "$d" && mkdir -p "$d"
  (cd "$d" && jar xf "../../$f")
  (cd classes && jar xf "../$d/classes.jar")
  touch "$d/.done"
done
