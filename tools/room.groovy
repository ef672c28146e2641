// Runs Room's annotation processor (room-compiler) over each @Database that has no _Impl in the
// sources, after Kotlin compiles (the entities may use Kotlin classes) and before javac; a
// @Database written in Kotlin is processed from its compiled class (by binary name).
// Only the <Database>_Impl it writes is kept, and the _Impl of a DAO that has none in the
// sources: the DAO _Impl classes the sources already hold are not generated again.
import javax.tools.ToolProvider

def target = new File(project.build.directory)
def srcMain = new File(target, 'src-main')
def out = new File(target, 'generated-sources/room')
def work = new File(target, 'room-work')
project.addCompileSourceRoot(out.path)

def databases = []
srcMain.eachFileRecurse { f ->
    if (!f.name.endsWith('.java') || f.name.endsWith('_Impl.java')) return
    def text = f.getText('UTF-8')
    if (!(text =~ /(?m)^\s*@Database\b/)) return
    def impl = new File(f.parentFile, f.name.replace('.java', '_Impl.java'))
    if (!impl.exists()) databases << f
}
// Kotlin databases: binary names of the classes Kotlin compiled, processed with -proc:only
def ktDatabases = [:]
srcMain.eachFileRecurse { f ->
    if (!f.name.endsWith('.kt')) return
    def text = f.getText('UTF-8')
    def m = text =~ /(?ms)^\s*@Database\b.*?\babstract class (\w+)/
    def pkg = text =~ /(?m)^package ([\w.]+)/
    if (!m.find() || !pkg.find()) return
    def name = pkg.group(1) + '.' + m.group(1)
    if (!new File(srcMain, name.replace('.', '/') + '_Impl.java').exists()) ktDatabases[name] = f
}
databases.addAll(ktDatabases.values())
def stamp = new File(out, '.stamp')
// the processor reads the DAOs and entities too: a source newer than the last run runs it again
def newest = 0L
srcMain.eachFileRecurse { f -> if (f.name ==~ /.+\.(java|kt)/) newest = Math.max(newest, f.lastModified()) }
if (databases.isEmpty() || (stamp.exists() && stamp.text == databases*.path.sort().join('\n') && stamp.lastModified() >= newest)) {
    return
}
out.deleteDir(); out.mkdirs()
work.deleteDir(); work.mkdirs()
def cp = [project.build.outputDirectory] as List<String>
project.artifacts.each { a -> if (a.file != null && a.file.name.endsWith('.jar')) cp << a.file.path }
new File(target, 'aars').eachDir { d -> def jar = new File(d, 'classes.jar'); if (jar.exists()) cp << jar.path }
def sourcepath = [srcMain, new File(project.basedir, 'stubs'), new File(target, 'generated-sources/r'), new File(target, 'generated-sources/glide')]*.path
def compiler = ToolProvider.getSystemJavaCompiler()
def fm = compiler.getStandardFileManager(null, null, null)
def args = ['-proc:only', '-implicit:none', '-Xprefer:source', '-s', work.path, '-d', work.path,
            '-sourcepath', sourcepath.join(File.pathSeparator), '-classpath', cp.join(File.pathSeparator),
            '-Aroom.generateKotlin=false']
def javaDatabases = databases.findAll { it.name.endsWith('.java') }
def task = compiler.getTask(null, fm, null, args, ktDatabases.keySet() ?: null, fm.getJavaFileObjects(javaDatabases as File[]))
task.setProcessors([new androidx.room.RoomProcessor()])
if (!task.call()) {
    throw new RuntimeException('Room annotation processing failed')
}
databases.each { db ->
    def name = ktDatabases.find { it.value == db }?.key
    def rel = name ? name.replace('.', '/') + '_Impl.java' : srcMain.toPath().relativize(db.toPath()).toString().replaceAll(/\.(java|kt)$/, '_Impl.java')
    def generated = new File(work, rel)
    def dest = new File(out, rel)
    dest.parentFile.mkdirs()
    dest.text = generated.getText('UTF-8')
}
// A DAO that the sources declare without its _Impl gets the one Room writes.
work.eachFileRecurse { g ->
    if (!g.name.endsWith('_Impl.java')) return
    def rel = work.toPath().relativize(g.toPath()).toString()
    def dest = new File(out, rel)
    if (new File(srcMain, rel).exists() || dest.exists()) return
    dest.parentFile.mkdirs()
    dest.text = g.getText('UTF-8')
}
stamp.text = databases*.path.sort().join('\n')
