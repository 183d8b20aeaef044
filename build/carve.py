#!/usr/bin/env python3
"""Finds the largest part of the tree that compiles now: compiles, takes every file with an error out of the
build, and again, until the rest compiles. Writes target/carve/out.txt (the files taken out, each with the
round it fell in) and target/carve/errors.txt (each file's errors from the round it fell in; a file that fell
in a later round fell through what it uses). Usage: build/carve.py [mvn args...]; it runs `mvn compile`."""
import os, re, subprocess, sys
root = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
os.chdir(root)
pom = open('pom.xml').read()
base = re.search(r'<build\.out>(.*?)</build\.out>', pom, re.S).group(1).split()
os.makedirs('target/carve', exist_ok=True)
out, errors = {}, {}
kt = re.compile(r'^\[ERROR\] file://\S*?/target/src/(\S+?\.kt):(\d+):\d+ (.*)$')
jv = re.compile(r'^\[ERROR\] \S*?/target/src/(\S+?\.java):\[(\d+),\d+\] (.*)$')
for rnd in range(1, 40):
    args = ['mvn', '-B', '-o', 'compile', '-Dbuild.out=' + ' '.join(base + sorted(out))] + sys.argv[1:]
    p = subprocess.run(args, capture_output=True, text=True)
    bad = {}
    for line in p.stdout.splitlines():
        m = kt.match(line) or jv.match(line)
        if m:
            bad.setdefault(m.group(1), []).append(f'{m.group(2)}: {m.group(3)}')
    print(f'round {rnd}: rc={p.returncode}, {len(bad)} files with errors', flush=True)
    if p.returncode == 0:
        break
    if not bad:
        crash = [l for l in p.stdout.splitlines() if 'Exception' in l or 'file:' in l or '.kt' in l]
        print('\n'.join(crash[:40]))
        break
    for f, e in bad.items():
        out[f] = rnd; errors[f] = e
with open('target/carve/out.txt', 'w') as f:
    for k in sorted(out): f.write(f'{k}\t{out[k]}\n')
with open('target/carve/errors.txt', 'w') as f:
    for k in sorted(out):
        f.write(f'== {k} (round {out[k]})\n')
        for e in dict.fromkeys(errors[k]): f.write('  ' + e + '\n')
print(f'{len(out)} files out; see target/carve/')
