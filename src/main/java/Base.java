/**
 * aa sets a to 100, prints, then calls bb, which a subclass may override.
 */
public class Base{
     public int a=0;

    public void aa(){
       a=100;
       System.out.println("in Base aa");
       bb();
    }
    
    protected void bb(){
       System.out.println(a);
       System.out.println("in Base bb");
    }
}
