/*
 * Draws an external OES texture, such as one fed by a SurfaceTexture, as a full-viewport quad
 * using OpenGL ES 2.0. The constructor compiles both shaders and links them, and linking also
 * makes the program current. It must therefore run on a thread whose GL context is current. draw
 * looks up the shader locations, binds the texture to unit 0, uploads the caller's texture
 * transform and draws two triangles from one interleaved vertex buffer.
 */
package renderer;

import android.content.Context;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class OesTextureDrawer {

    /**
     * Only two texture components are supplied per vertex, so GL fills the vec4 with z=0 and w=1.
     * That lets the matrix's translation column take effect when mapping (s,t).
     */
    public String VERTEX_SHADER = "" +
            "attribute vec4 aPosition;\n" +
            "uniform mat4 uTextureMatrix;\n" +
            "attribute vec4 aTextureCoordinate;\n" +
            "varying vec2 vTextureCoord;\n" +
            "void main()\n" +
            "{\n" +
            "  vTextureCoord = (uTextureMatrix * aTextureCoordinate).xy;\n" +
            "  gl_Position = aPosition;\n" +
            "}" +
            "";

    // oesTexture与纹理建立关联。OES普通的纹理之间没有类型的关联，但是OES与之建立了关联
    public String FRAGMENT_SHADER = "" +
            "#extension GL_OES_EGL_image_external : require\n" +  // 扩展纹理支持
            "precision mediump float;\n" +
            "uniform samplerExternalOES uTextureSampler;\n" +
            "varying vec2 vTextureCoord;\n" +
            "void main()\n" +
            "{\n" +
            "  gl_FragColor = texture2D(uTextureSampler, vTextureCoord);\n" +
            "}";

    /**
     * Each row is x, y, s, t: 16 bytes per vertex. Two triangles cover clip space from -1 to 1,
     * with texture coordinates running 0 to 1. For example, the corner (1,1) samples texture point
     * (1,1) before the transform is applied.
     */
    public static final float VERTICES[] = new float[]{
            1.0f, 1.0f, 1.0f, 1.0f,
            -1.0f, 1.0f, 0.0f, 1.0f,
            -1.0f, -1.0f, 0.0f, 0.0f,

            1.0f, 1.0f, 1.0f, 1.0f,
            -1.0f, -1.0f, 0.0f, 0.0f,
            1.0f, -1.0f, 1.0f, 0.0f,
    };

    public FloatBuffer vertexBuffer;

    /**
     * Supplied by the caller; the drawer only samples this texture and never creates or deletes
     * it.
     */
    public int textureId = -1;

    public int vertexShader = -1;
    public int fragmentShader = -1;
    // 有了程序id，就可以传入顶点坐标、纹理坐标了
    public int program = -1;
    /**
     * Left at -1 until the first draw call looks them up.
     */
    public int aPositionLoc = -1;
    public int aTexCoordLoc = -1;
    public int uTexMatrixLoc = -1;

    public int uTexSamplerLoc = -1;

    public OesTextureDrawer(int textureId, Context context) {
        this.textureId = textureId;

        vertexBuffer = toFloatBuffer(VERTICES);

        vertexShader = compileShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER);
        fragmentShader = compileShader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER);
        program = createProgram(vertexShader, fragmentShader);
    }

    public FloatBuffer toFloatBuffer(float[] array) {
        // A direct buffer in native byte order is needed because GL reads its raw memory; each
        // float takes 4 bytes. The position is reset to 0 so reading starts at the first vertex.
        FloatBuffer floatBuffer = ByteBuffer.allocateDirect(array.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        ((Buffer) floatBuffer.put(array, 0, array.length)).position(0);
        return floatBuffer;
    }

    public void draw(float[] transformMatrix) {
        // draw never calls glUseProgram; it relies on the program made current in createProgram
        // still being current in this context.
        aPositionLoc = GLES20.glGetAttribLocation(program, "aPosition");
        aTexCoordLoc = GLES20.glGetAttribLocation(program, "aTextureCoordinate");
        uTexMatrixLoc = GLES20.glGetUniformLocation(program, "uTextureMatrix");
        uTexSamplerLoc = GLES20.glGetUniformLocation(program, "uTextureSampler");

        // 绘制Oes类型纹理，需要绘制到此处。
        // 顶点着色的纹理坐标，纹理着色器的纹理坐标，都是在此处传入
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);


        // 我们设定纹理是在GLES20.GL_TEXTURE0上，所以这里将纹理采样器放置在GLES20.GL_TEXTURE上。最后一个入参：索引。
        GLES20.glUniform1i(uTexSamplerLoc, 0);

        // 纹理对应的转换矩阵的传递
        GLES20.glUniformMatrix4fv(uTexMatrixLoc, 1, false, transformMatrix, 0);


        // glVertexAttribPointer takes the data from the buffer's current position. Positions are
        // set up at offset 0, then the buffer is moved 2 floats on for the texture coordinates.
        // Both use the 16-byte stride, so the order of these steps matters.
        if (vertexBuffer != null) {
            ((Buffer) vertexBuffer).position(0);
            GLES20.glEnableVertexAttribArray(aPositionLoc);
            // 倒数第二个：相邻两个顶点间的字节数，一个顶点4个float，所以4*4
            GLES20.glVertexAttribPointer(
                    aPositionLoc, //location id
                    2, // 每个顶点的坐标维度是2
                    GLES20.GL_FLOAT, // FLOAT
                    false,  // 提供的坐标不需要归一化
                    4 * 4, // position(x,y), texCoord(s,t)
                    vertexBuffer); // 顶点数据

            ((Buffer) vertexBuffer).position(2); //纹理坐标起始于第3个数据
            GLES20.glEnableVertexAttribArray(aTexCoordLoc);
            // 注意：第二个参数是每个纹理的坐标维度是2
            // stride=16：相邻两个顶点间的字节偏移量，即4 * sizeof(GLfloat)=16
            GLES20.glVertexAttribPointer(aTexCoordLoc,
                    2, // 每个纹理的坐标维度是2
                    GLES20.GL_FLOAT,
                    false,
                    4 * 4,
                    vertexBuffer);

            // 绘制矩形
            GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 3 * 2); //顶点的个数设置为要绘制的图元的个数乘以每个图元包含的顶点的个数，在这是6
        }
    }

    // 需要创建两个shader，一个顶点着色，一个片元着色，再关联到一个program上
    public int createProgram(int vertexShader, int fragmentShader) {
        // Throws only when the program object cannot be created; the link result is not inspected.
        int programId = GLES20.glCreateProgram();
        if (programId == 0) {
            throw new RuntimeException("Create Program Failed!" + GLES20.glGetError());
        }

        // 绑定顶点着色
        GLES20.glAttachShader(programId, vertexShader);
        // 绑定碎片着色
        GLES20.glAttachShader(programId, fragmentShader);
        // 关联了上面的绑定
        GLES20.glLinkProgram(programId);
        // 开始使用指定的程序
        // 在使用之前必须提供顶顶点和碎片着色器
        GLES20.glUseProgram(programId);

        return programId;
    }

    /**
     * Throws only when the shader object cannot be created; the compile result is not inspected,
     * and the handle is returned as is.
     */
    public int compileShader(int type, String shaderCode) {
        //创建着色器
        int shader = GLES20.glCreateShader(type);
        if (shader == 0) {
            throw new RuntimeException("Create Shader Failed!" + GLES20.glGetError());
        }

        GLES20.glShaderSource(shader, shaderCode);
        // 编译
        GLES20.glCompileShader(shader);

        return shader;
    }
}
