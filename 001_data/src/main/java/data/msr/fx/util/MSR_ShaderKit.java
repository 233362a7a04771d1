package data.msr.fx.util;

import com.fs.starfarer.api.Global;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL20;
import org.lwjgl.opengl.GLContext;

/**
 * GLSL program loader for the MSR_Vision shader.
 *
 * Compiles a vertex + fragment stage, links them, and returns 0 on any failure so the
 * caller can keep its fallback. Every GL call is guarded by try/catch (Throwable).
 *
 * Resources are read from the classpath through an InputStream.
 */
public final class MSR_ShaderKit
{
    private MSR_ShaderKit() {}

    private static final int LOG_MAX = 8192;

    /** True only when a GL 2.0 context exists; gate shader work on this. */
    public static boolean isSupported()
    {
        try
        {
            // A null capabilities object or any throw, such as no context being current on this
            // thread, both read as unsupported.
            return GLContext.getCapabilities() != null && GLContext.getCapabilities().OpenGL20;
        }
        catch (Throwable ignored)
        {
            return false;
        }
    }

    /** @return the shader text, or null if the resource is missing/unreadable. */
    public static String readResource(String path)
    {
        InputStream stream = null;
        try
        {
            stream = MSR_ShaderKit.class.getResourceAsStream(path);
            if (stream == null)
            {
                Global.getLogger(MSR_ShaderKit.class).error(
                        "[MSR_DEBUG]: MSR_Vision shader resource NOT FOUND on classpath: " + path
                        + "  (was it packed into the jar? files under src/ are copied to the module output)");
                return null;
            }

            // Decoding as UTF-8 turns a byte-order mark into the single char U+FEFF, which is
            // checked below.
            InputStreamReader reader = new InputStreamReader(stream, "UTF-8");
            StringBuilder sb = new StringBuilder(4096);
            char[] buffer = new char[2048];
            int read;
            // read returns -1 at end of stream; the buffer is never empty, so a 0 result does not
            // occur.
            while ((read = reader.read(buffer)) > 0)
            {
                sb.append(buffer, 0, read);
            }
            // Closing the reader also closes the stream; if reading throws first, the finally
            // block still closes the stream.
            reader.close();

            String text = sb.toString();
            // Strip a leading UTF-8 BOM, which the GLSL compiler would reject.
            if (text.length() > 0 && text.charAt(0) == '\uFEFF')
            {
                Global.getLogger(MSR_ShaderKit.class).warn(
                        "[MSR_DEBUG]: MSR_Vision shader resource had a UTF-8 BOM, stripped: "
                        + path + "  (save the file as UTF-8 WITHOUT BOM)");
                text = text.substring(1);
            }
            return text;
        }
        catch (Throwable t)
        {
            Global.getLogger(MSR_ShaderKit.class).error(
                    "[MSR_DEBUG]: MSR_Vision failed to read shader resource: " + path, t);
            return null;
        }
        finally
        {
            closeQuietly(stream);
        }
    }

    /**
     * Compile + link the program, log diagnostics, and return the program id, or 0 on any
     * failure (caller then keeps the fallback). On success the two shader objects are
     * deleted (the linked program survives) and GL is left on the fixed function.
     */
    public static int load(String vertPath, String fragPath)
    {
        // Both files are read before any GL object exists, so a missing file returns 0 with
        // nothing to clean up.
        String vertSrc = readResource(vertPath);
        String fragSrc = readResource(fragPath);
        if (vertSrc == null || fragSrc == null)
        {
            return 0;
        }

        int vs = 0;
        int fs = 0;
        int program = 0;
        try
        {
            vs = compile(GL20.GL_VERTEX_SHADER, vertSrc, vertPath);
            if (vs == 0)
            {
                return 0;
            }
            fs = compile(GL20.GL_FRAGMENT_SHADER, fragSrc, fragPath);
            if (fs == 0)
            {
                // The vertex shader already exists and must be released before bailing out.
                safeDeleteShader(vs);
                return 0;
            }

            program = GL20.glCreateProgram();
            if (program == 0)
            {
                Global.getLogger(MSR_ShaderKit.class).error(
                        "[MSR_DEBUG]: MSR_Vision glCreateProgram returned 0");
                return 0;
            }
            GL20.glAttachShader(program, vs);
            GL20.glAttachShader(program, fs);
            GL20.glLinkProgram(program);

            // On failure the program and both shaders are deleted, so a failed link leaves nothing
            // behind.
            if (GL20.glGetProgrami(program, GL20.GL_LINK_STATUS) == GL11.GL_FALSE)
            {
                Global.getLogger(MSR_ShaderKit.class).error(
                        "[MSR_DEBUG]: MSR_Vision shader LINK failed | " + safeProgramLog(program));
                GL20.glDeleteProgram(program);
                safeDeleteShader(vs);
                safeDeleteShader(fs);
                return 0;
            }

            // A linked program with zero active uniforms means the fragment stage did not
            // take effect; reject it so the caller keeps the fallback.
            int attachedShaders = GL20.glGetProgrami(program, GL20.GL_ATTACHED_SHADERS);
            int activeUniforms = GL20.glGetProgrami(program, GL20.GL_ACTIVE_UNIFORMS);
            int activeAttribs = GL20.glGetProgrami(program, GL20.GL_ACTIVE_ATTRIBUTES);
            // A pair whose code uses no uniform is always rejected here, so the shaders must read
            // at least one uniform that survives optimisation.
            if (activeUniforms <= 0)
            {
                Global.getLogger(MSR_ShaderKit.class).error(
                        "[MSR_DEBUG]: MSR_Vision shader linked but has ZERO active uniforms -- the"
                        + " fragment stage did not take effect; keeping the fallback (attachedShaders="
                        + attachedShaders + " activeUniforms=" + activeUniforms
                        + " activeAttribs=" + activeAttribs + ")");
                GL20.glDeleteProgram(program);
                safeDeleteShader(vs);
                safeDeleteShader(fs);
                return 0;
            }

            // linked + validated: shader objects are no longer needed
            GL20.glDeleteShader(vs);
            GL20.glDeleteShader(fs);

            // The program is never bound here; this leaves binding 0 active on return.
            GL20.glUseProgram(0);
            return program;
        }
        catch (Throwable t)
        {
            Global.getLogger(MSR_ShaderKit.class).error(
                    "[MSR_DEBUG]: MSR_Vision shader load failed", t);
            // Only ids that were actually created are deleted, and each delete swallows its own
            // error so cleanup runs to the end.
            if (program != 0)
            {
                safeDeleteProgram(program);
            }
            if (vs != 0)
            {
                safeDeleteShader(vs);
            }
            if (fs != 0)
            {
                safeDeleteShader(fs);
            }
            return 0;
        }
    }

    /** Delete the linked program; 0 is ignored. */
    public static void destroy(int program)
    {
        if (program == 0)
        {
            return;
        }
        safeDeleteProgram(program);
    }

    /** Uniform location, or -1 if the program is 0 or the lookup fails. */
    public static int uniform(int program, String name)
    {
        // -1 matches what GL returns for an unknown or optimised-out name, and glUniform calls
        // with location -1 are silently ignored.
        if (program == 0)
        {
            return -1;
        }
        try
        {
            return GL20.glGetUniformLocation(program, name);
        }
        catch (Throwable ignored)
        {
            return -1;
        }
    }

    private static int compile(int type, String src, String path)
    {
        int shader = 0;
        try
        {
            shader = GL20.glCreateShader(type);
            if (shader == 0)
            {
                Global.getLogger(MSR_ShaderKit.class).error(
                        "[MSR_DEBUG]: MSR_Vision glCreateShader returned 0: " + path);
                return 0;
            }

            // Clear any pending GL error so the value we read after glShaderSource /
            // glCompileShader is attributable to THIS shader, not stale state.
            drainGLError();

            // The source is passed as NUL-terminated ASCII bytes rather than as a Java String.
            GL20.glShaderSource(shader, asciiNT(src));
            GL20.glCompileShader(shader);

            // One check covers both calls, so the logged error cannot say which one raised it;
            // only the compile status below decides failure.
            int glErr = GL11.glGetError();
            if (glErr != GL11.GL_NO_ERROR)
            {
                Global.getLogger(MSR_ShaderKit.class).error(
                        "[MSR_DEBUG]: MSR_Vision glShaderSource/glCompileShader raised GL error 0x"
                        + Integer.toHexString(glErr) + " for " + path);
            }

            if (GL20.glGetShaderi(shader, GL20.GL_COMPILE_STATUS) == GL11.GL_FALSE)
            {
                Global.getLogger(MSR_ShaderKit.class).error(
                        "[MSR_DEBUG]: MSR_Vision shader COMPILE failed: " + path
                        + " (chars=" + src.length() + ") | " + safeShaderLog(shader));
                safeDeleteShader(shader);
                return 0;
            }
            return shader;
        }
        catch (Throwable t)
        {
            Global.getLogger(MSR_ShaderKit.class).error(
                    "[MSR_DEBUG]: MSR_Vision shader compile threw: " + path, t);
            if (shader != 0)
            {
                safeDeleteShader(shader);
            }
            return 0;
        }
    }

    /** Clear any pending GL errors (bounded) so checks are attributable to one call. */
    private static void drainGLError()
    {
        // Bounded to 8 reads so a context that keeps reporting errors cannot loop forever.
        for (int i = 0; i < 8; i++)
        {
            if (GL11.glGetError() == GL11.GL_NO_ERROR)
            {
                return;
            }
        }
    }

    /**
     * Copies the source into a NUL-terminated direct ByteBuffer, one byte per char;
     * non-ASCII chars are replaced by spaces and counted in a warning.
     */
    private static ByteBuffer asciiNT(String src)
    {
        int bad = 0;
        // One extra byte holds the NUL, so a 13-char source gives a 14-byte buffer.
        ByteBuffer buf = ByteBuffer.allocateDirect(src.length() + 1);
        for (int i = 0; i < src.length(); i++)
        {
            char c = src.charAt(i);
            // Each UTF-16 char is tested on its own: 'é' becomes one space and a character outside
            // the BMP becomes two, so the byte count always equals src.length() plus one.
            if (c < 0x80)
            {
                buf.put((byte) c);
            }
            else
            {
                bad++;
                buf.put((byte) ' ');
            }
        }
        buf.put((byte) 0); // NUL terminator
        // After flip, position is 0 and limit covers the source plus the NUL.
        buf.flip();
        if (bad > 0)
        {
            Global.getLogger(MSR_ShaderKit.class).warn(
                    "[MSR_DEBUG]: MSR_Vision shader source contained " + bad
                    + " non-ASCII char(s), replaced by spaces -- keep .vert/.frag pure ASCII");
        }
        return buf;
    }

    private static String safeShaderLog(int shader)
    {
        try
        {
            // The log is capped at LOG_MAX (8192) chars.
            return oneLine(GL20.glGetShaderInfoLog(shader, LOG_MAX));
        }
        catch (Throwable t)
        {
            return "(info log unavailable)";
        }
    }

    private static String safeProgramLog(int program)
    {
        try
        {
            return oneLine(GL20.glGetProgramInfoLog(program, LOG_MAX));
        }
        catch (Throwable t)
        {
            return "(info log unavailable)";
        }
    }

    private static String oneLine(String log)
    {
        if (log == null)
        {
            return "(null)";
        }
        // Line breaks become spaces so a multi-line compiler log stays on one log line; a blank
        // log shows as "(empty)".
        String s = log.replace('\r', ' ').replace('\n', ' ').trim();
        return s.length() == 0 ? "(empty)" : s;
    }

    private static void safeDeleteShader(int shader)
    {
        try
        {
            GL20.glDeleteShader(shader);
        }
        catch (Throwable ignored) { }
    }

    private static void safeDeleteProgram(int program)
    {
        try
        {
            GL20.glDeleteProgram(program);
        }
        catch (Throwable ignored) { }
    }

    private static void closeQuietly(InputStream stream)
    {
        if (stream == null)
        {
            return;
        }
        try
        {
            stream.close();
        }
        catch (Throwable ignored) { }
    }
}
