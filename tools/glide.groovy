// Runs Glide's annotation processor over the app's @GlideModule before Kotlin compiles, so that
// the generated GlideApp, GlideRequests and GlideRequest are there for Kotlin and Java callers.
import javax.tools.ToolProvider

def target = new File(project.build.directory)
def module = new File(target, 'src-main/com/sina/weibo/wcff/image/glide/WcffGlideModule.java')
def out = new File(target, 'generated-sources/glide')
project.addCompileSourceRoot(out.path)
def stamp = new File(out, '.stamp')
if (stamp.exists() && stamp.lastModified() >= module.lastModified()) {
    return
}
out.deleteDir()
out.mkdirs()
def cp = [] as List<String>
project.artifacts.each { a ->
    if (a.file != null && a.file.name.endsWith('.jar')) cp << a.file.path
}
new File(target, 'aars').eachDir { d ->
    def jar = new File(d, 'classes.jar')
    if (jar.exists()) cp << jar.path
}
def compiler = ToolProvider.getSystemJavaCompiler()
def fm = compiler.getStandardFileManager(null, null, null)
def args = ['-proc:only', '-implicit:none', '-s', out.path, '-d', out.path, '-sourcepath', [new File(target, 'src-main').path, new File(target, 'generated-sources/r').path].join(File.pathSeparator), '-classpath', cp.join(File.pathSeparator)]
def task = compiler.getTask(null, fm, null, args, null, fm.getJavaFileObjects(module))
task.setProcessors([new com.bumptech.glide.annotation.compiler.GlideAnnotationProcessor()])
if (!task.call()) {
    throw new RuntimeException('Glide annotation processing failed')
}
stamp.text = ''
