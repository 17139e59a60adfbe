#!/usr/bin/env bash
# Unpacks each AAR of target/aar-files into target/aar/<group>.<artifact>/ and merges
# their classes.jar into target/classes (the jar this module makes); then the compile-only
# libraries (below). Skips work already done.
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
# The compile-only libraries: only the classes of each (an AAR's classes.jar, nothing else of it)
# merge into target/compile-only-classes.
mkdir -p compile-only compile-only-classes
for f in compile-only-files/*; do
  d=compile-only/$(basename "$f")
  [ "$d.done" -nt "$f" ] && continue
  case "$f" in
    *.aar) rm -rf "$d" && mkdir -p "$d" && (cd "$d" && jar xf "../../$f" classes.jar) && j=$d/classes.jar ;;
    *) j=$f ;;
  esac
  (cd compile-only-classes && jar xf "../$j")
  rm -rf "$d" && touch "$d.done"
done
