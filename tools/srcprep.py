#!/usr/bin/env python3
"""Mirror src/main/java into the build's source folder, less the files named in the left-out list.

usage: srcprep.py <src/main/java> <left-out.txt> <out dir>
The left-out list names files relative to src/main/java, one a line; '#' starts a comment.
Each kept file is a symbolic link, so kotlinc and javac read the tracked file itself.
"""
import os, sys

src, listing, out = (os.path.abspath(a) for a in sys.argv[1:4])
left = set()
for line in open(listing, encoding="utf-8"):
    line = line.split("#", 1)[0].strip()
    if line:
        left.add(line)
want = {}
for dp, _, fns in os.walk(src):
    for fn in fns:
        rel = os.path.relpath(os.path.join(dp, fn), src)
        if rel not in left and fn.endswith((".kt", ".java")):
            want[rel] = os.path.join(dp, fn)
unknown = sorted(left - set(want) - {os.path.relpath(os.path.join(dp, f), src) for dp, _, fs in os.walk(src) for f in fs})
if unknown:
    sys.exit("left-out.txt names files that do not exist: " + ", ".join(unknown[:10]))
for dp, _, fns in os.walk(out):
    for fn in fns:
        p = os.path.join(dp, fn)
        if os.path.relpath(p, out) not in want:
            os.remove(p)
for rel, target in want.items():
    p = os.path.join(out, rel)
    if os.path.islink(p) and os.readlink(p) == target:
        continue
    os.makedirs(os.path.dirname(p), exist_ok=True)
    if os.path.lexists(p):
        os.remove(p)
    os.symlink(target, p)
print(f"srcprep: {len(want)} source files in the build, {len(left)} left out")
