/**
 * Replaces bb, so Base.aa on this class prints 100 and then this message.
 */
public class derived extends Base{
    protected void bb(){
        System.out.println(a);
        System.out.println("in derived bb");
    }

}
