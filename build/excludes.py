#!/usr/bin/env python3
"""Lead's tool: finds the source files that do not compile yet (javac to a fixpoint, dropping files
with errors) and writes them into pom.xml's maven-compiler-plugin excludes."""
import glob, os, re, subprocess, sys, tempfile

os.chdir(os.path.join(os.path.dirname(os.path.abspath(__file__)), '..'))
tmp = tempfile.mkdtemp(prefix='excl.')
subprocess.run(['bash', 'build/check.sh', '^$'], stdout=subprocess.DEVNULL, check=True)  # cp.txt, aar-x, aarjars
res, pkgs = [], []
for d in sorted(glob.glob('target/aar-x/*')):
    if d.endswith('.tmp'):
        continue
    if os.path.isdir(d + '/res'):
        res += ['-S', d + '/res']
    m = re.search(r'package="([^"]*)"', open(d + '/AndroidManifest.xml').read())
    if m:
        pkgs.append(m.group(1))
os.makedirs(tmp + '/r')
subprocess.run(['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M', 'src/main/AndroidManifest.xml',
                '-S', 'src/main/res'] + res + ['-I', '/usr/share/android-framework-res/framework-res.apk',
                '-J', tmp + '/r', '--extra-packages', ':'.join(pkgs)], check=True, stdout=subprocess.DEVNULL)
cp = open('target/cp.txt').read().strip() + ':' + ':'.join(glob.glob('target/aarjars/*.jar'))
roots = ['src/main/java', 'stubs/java']
files = [os.path.join(dp, f) for r in roots for dp, _, fs in os.walk(r) for f in fs if f.endswith('.java')]
rfiles = [os.path.join(dp, f) for dp, _, fs in os.walk(tmp + '/r') for f in fs]
out = set()
while True:
    keep = [f for f in files if f not in out]
    open(tmp + '/files', 'w').write('\n'.join(keep + rfiles))
    p = subprocess.run(['javac', '-nowarn', '-encoding', 'UTF-8', '-source', '8', '-target', '8', '-proc:none',
                        '-Xmaxerrs', '100000', '-XDshould-stop.ifError=FLOW', '-cp', cp, '-d', tmp + '/out',
                        '@' + tmp + '/files'], capture_output=True, text=True)
    bad = set(re.findall(r'^(\S+\.java):\d+: error', p.stdout + p.stderr, re.M))
    bad -= set(rfiles)
    print('pass: %d files with errors' % len(bad), file=sys.stderr)
    if not bad:
        break
    out |= bad
lines = []
for f in sorted(out):
    for r in roots:
        if f.startswith(r + '/'):
            lines.append('            <exclude>%s</exclude>' % f[len(r) + 1:])
pom = open('pom.xml').read()
pom = re.sub(r'(<!-- first-commit files that do not compile yet \(README lists why\) -->\n)(.*?)(          </excludes>)',
             lambda m: m.group(1) + ''.join(l + '\n' for l in lines) + m.group(3), pom, flags=re.S)
open('pom.xml', 'w').write(pom)
print('%d files excluded' % len(lines), file=sys.stderr)
